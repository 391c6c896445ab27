/*
 * Supplies the quick-settings tile service with its dependencies. onCreate calls inject first.
 * inject gets the service component through a component manager that is built lazily, and that
 * component sets the subclass's fields before TileService setup runs.
 */
package com.belvofen.vpn.quicksettings;

import android.service.quicksettings.TileService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_VaiaQuickTileService extends TileService implements GeneratedComponentManagerHolder {
    /**
     * volatile so a thread doing the unlocked read in componentManager sees a fully built manager.
     */
    private volatile ServiceComponentManager componentManager;

    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public final ServiceComponentManager componentManager() {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner check stops two threads that both saw null from building two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a new component manager instance.
     */
    public ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public void inject() {
        // Makes injection happen at most once per instance, so a second inject call leaves the
        // fields as they are.
        if (!injected) {
            injected = true;
            ((VaiaQuickTileService_GeneratedInjector) generatedComponent()).injectVaiaQuickTileService(UnsafeCasts.<VaiaQuickTileService>unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so the fields are already set when the base setup
        // and any subclass code after it run.
        inject();
        super.onCreate();
    }
}
