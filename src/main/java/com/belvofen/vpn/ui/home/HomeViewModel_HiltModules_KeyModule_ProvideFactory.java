/*
 * Factory that supplies the boolean key-set entry for HomeViewModel by delegating to
 * KeyModule.provide, which always returns true. The factory keeps no state, so one instance is
 * shared.
 */
package com.belvofen.vpn.ui.home;

import dagger.internal.Factory;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast",
        "deprecation",
        "nullness:initialization.field.uninitialized"
})
public final class HomeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
    @Override
    public Boolean get() {
        return provide();
    }

    public static HomeViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provide() {
        return HomeViewModel_HiltModules.KeyModule.provide();
    }

    // Class initialization creates the instance once, on the first call to create.
    public static final class InstanceHolder {
        private static final HomeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HomeViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }
    }
}
