/*
 * Registers DiagnosticsViewModel with Hilt in two places. KeyModule, installed in the
 * activity-retained component, adds the class to the view-model key set. BindsModule, installed in
 * the view-model component, maps the injected instance to its ViewModel binding.
 */
package com.belvofen.vpn.ui.diagnostics;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;

/** Hilt bindings for {@link DiagnosticsViewModel}. */
@OriginatingElement(topLevelClass = DiagnosticsViewModel.class)
public final class DiagnosticsViewModel_HiltModules {
  private DiagnosticsViewModel_HiltModules() {}

  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * The true return value is only a placeholder entry. Registration comes from the annotation.
     */
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Hilt implements this abstract binding. The parameter type decides which view model is bound.
     */
    @HiltViewModelMap
    public abstract ViewModel binds(DiagnosticsViewModel vm);
  }
}
