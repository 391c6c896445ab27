/*
 * Dagger factory for KeyModule's boolean. create hands out one shared instance held by
 * InstanceHolder, built when that holder is first used. get boxes the result of provide, which
 * delegates to KeyModule.provide.
 */
package com.belvofen.vpn.ui.profiles;

import dagger.internal.Factory;

public final class ProfilesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
    public static final class InstanceHolder {
        private static final ProfilesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfilesViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }

        public static ProfilesViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public Boolean get() {
        return provide();
    }

    public static ProfilesViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.getInstance();
    }

    public static boolean provide() {
        return ProfilesViewModel_HiltModules.KeyModule.provide();
    }
}
