/*
 * Hilt modules that register UpdateViewModel. BindsModule, installed in the view-model component,
 * binds the class into the Hilt view-model map. KeyModule, installed in the activity-retained
 * component, contributes the matching key to the key set, so both modules are needed for the view
 * model to be found.
 */
package com.belvofen.vpn.ui.update;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(topLevelClass = UpdateViewModel.class)
public final class UpdateViewModel_HiltModules {

    @InstallIn(ViewModelComponent.class)
    public static abstract class BindsModule {
        private BindsModule() {
        }

        @HiltViewModelMap
        public abstract ViewModel binds(UpdateViewModel viewModel);
    }

    @InstallIn(ActivityRetainedComponent.class)
    public static final class KeyModule {
        private KeyModule() {
        }

        @HiltViewModelMap.KeySet
        public static boolean provide() {
            // Always returns true; the method exists for its annotation and the key it adds.
            return true;
        }
    }

    private UpdateViewModel_HiltModules() {
    }
}
