/*
 * Hilt modules that register HomeViewModel for view-model injection. KeyModule adds its key to the
 * key set, and BindsModule binds it into the view-model map as a ViewModel. The outer class only
 * groups the two and cannot be instantiated.
 */
package com.belvofen.vpn.ui.home;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
        topLevelClass = HomeViewModel.class
)
public final class HomeViewModel_HiltModules {
    private HomeViewModel_HiltModules() {
    }

    @InstallIn(ActivityRetainedComponent.class)
    public static final class KeyModule {
        private KeyModule() {
        }

        @HiltViewModelMap.KeySet
        public static boolean provide() {
            return true;
        }
    }

    @InstallIn(ViewModelComponent.class)
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * Installed in ViewModelComponent, while the key module goes into
         * ActivityRetainedComponent.
         */
        @HiltViewModelMap
        public abstract ViewModel binds(HomeViewModel vm);
    }
}
