/*
 * Dagger factory for KeyModule's boolean. get and provide both delegate to KeyModule.provide, and
 * create returns one shared instance from InstanceHolder.
 */
package com.belvofen.vpn;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {

    @Override
    public Boolean get() {
        return provide();
    }

    public static MainViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.instance();
    }

    public static boolean provide() {
        return MainViewModel_HiltModules.KeyModule.provide();
    }

    // Holder idiom: INSTANCE is built when InstanceHolder is first loaded, on the first create
    // call, and class loading makes that creation thread-safe.
    public static final class InstanceHolder {
        private static final MainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MainViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }

        public static MainViewModel_HiltModules_KeyModule_ProvideFactory instance() {
            return INSTANCE;
        }
    }
}
