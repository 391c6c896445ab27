/*
 * Base for VaiaVpnService that builds its component manager lazily and injects the service's
 * fields in onCreate. inject() runs before VpnService.onCreate, and it reaches the component
 * through generatedComponent() and componentManager(), which create the manager on first use.
 */
package com.belvofen.vpn.vpn.service;

import android.net.VpnService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_VaiaVpnService extends VpnService implements GeneratedComponentManagerHolder {
    private volatile ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        // Double-checked locking on a volatile field, so that racing threads still build at most
        // one ServiceComponentManager per service.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    public void inject() {
        if (!this.injected) {
            // The flag is unsynchronized and is set before the injection call, so any repeat call,
            // including one made during injection, returns without injecting again.
            this.injected = true;
            ((VaiaVpnService_GeneratedInjector) generatedComponent()).injectVaiaVpnService((VaiaVpnService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }
}
