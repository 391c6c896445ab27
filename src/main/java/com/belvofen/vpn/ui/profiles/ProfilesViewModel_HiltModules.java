/*
 * Hilt modules that register ProfilesViewModel for Hilt's view model lookup. BindsModule puts it
 * in the view model map inside the view model component, and KeyModule adds its key to the key set
 * in the activity-retained component.
 */
package com.belvofen.vpn.ui.profiles;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(topLevelClass = ProfilesViewModel.class)
public final class ProfilesViewModel_HiltModules {
    private ProfilesViewModel_HiltModules() {
    }

    @InstallIn({ViewModelComponent.class})
    public static abstract class BindsModule {
        private BindsModule() {
        }

        @HiltViewModelMap
        public abstract ViewModel binds(ProfilesViewModel vm);
    }

    @InstallIn({ActivityRetainedComponent.class})
    public static final class KeyModule {
        private KeyModule() {
        }

        @HiltViewModelMap.KeySet
        public static boolean provide() {
            // The returned true only marks membership in the key set.
            return true;
        }
    }
}
