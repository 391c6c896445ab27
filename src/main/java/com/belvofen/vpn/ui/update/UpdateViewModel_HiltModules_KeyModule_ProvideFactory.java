/*
 * Dagger factory that exposes KeyModule.provide as a Boolean. The factory has no state, so create
 * always returns the one instance held in InstanceHolder. That instance is built when the nested
 * class is first loaded.
 */
package com.belvofen.vpn.ui.update;

import dagger.internal.Factory;

public final class UpdateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {

    public static final class InstanceHolder {
        private static final UpdateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UpdateViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }

        public static UpdateViewModel_HiltModules_KeyModule_ProvideFactory instance() {
            return INSTANCE;
        }
    }

    @Override
    public Boolean get() {
        // Boxes the primitive result; Boolean.valueOf returns the shared TRUE or FALSE instance.
        return Boolean.valueOf(provide());
    }

    public static UpdateViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.instance();
    }

    public static boolean provide() {
        return UpdateViewModel_HiltModules.KeyModule.provide();
    }
}
