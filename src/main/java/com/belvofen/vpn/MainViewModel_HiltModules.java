/*
 * Registers MainViewModel with Hilt's view-model map through two nested modules that are never
 * instantiated.
 */
package com.belvofen.vpn;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;

/**
 * Disposable container holding all hilt modules of this compilation unit
 */
@OriginatingElement(
        topLevelClass = MainViewModel.class
)
@SuppressWarnings("unchecked")
public final class MainViewModel_HiltModules {
    private MainViewModel_HiltModules() {
    }

    @InstallIn(ActivityRetainedComponent.class)
    public static final class KeyModule {
        private KeyModule() {
        }

        /**
         * Returns true so that MainViewModel's key is included in the view-model key set of the
         * activity-retained component.
         */
        @HiltViewModelMap.KeySet
        public static boolean provide() {
            return true;
        }
    }

    @InstallIn(ViewModelComponent.class)
    abstract static public class BindsModule {
        private BindsModule() {
        }

        /**
         * Abstract binding that exposes MainViewModel as ViewModel in the Hilt view-model map;
         * Dagger supplies the implementation.
         */
        @HiltViewModelMap
        abstract public ViewModel binds(MainViewModel viewModel);
    }
}
