package com.belvofen.vpn;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for VaiaApp that builds the application-wide Hilt component and injects VaiaApp. Fields
 * are set in onCreate, before Application.onCreate runs.
 */
public abstract class Hilt_VaiaApp extends Application implements GeneratedComponentManagerHolder {
    /**
     * Guards hiltInternalInject() so the fields are set only once.
     */
    private boolean injected = false;

    /**
     * The component is built on the first generatedComponent() call, from this application as
     * its context.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerVaiaApp_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(Hilt_VaiaApp.this))
                    .build();
        }
    });

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        hiltInternalInject();
        super.onCreate();
    }

    /** Injects the application, if it hasn't already done so. */
    protected void hiltInternalInject() {
        if (!injected) {
            injected = true;
            ((VaiaApp_GeneratedInjector) generatedComponent())
                    .injectVaiaApp(UnsafeCasts.<VaiaApp>unsafeCast(this));
        }
    }
}
