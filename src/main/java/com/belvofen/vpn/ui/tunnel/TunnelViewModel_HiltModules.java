/*
 * Holds two Hilt modules that register TunnelViewModel. KeyModule, installed in the
 * activity-retained component, adds the view model to Hilt's view-model key set. BindsModule,
 * installed in the view-model component, binds TunnelViewModel into Hilt's view-model map as a
 * ViewModel.
 */
package com.belvofen.vpn.ui.tunnel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = TunnelViewModel.class
)
public final class TunnelViewModel_HiltModules {
  private TunnelViewModel_HiltModules() {
  }

  @InstallIn({ActivityRetainedComponent.class})
  public static final class KeyModule {
    private KeyModule() {
    }

    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @InstallIn({ViewModelComponent.class})
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    public abstract ViewModel binds(TunnelViewModel vm);
  }
}
