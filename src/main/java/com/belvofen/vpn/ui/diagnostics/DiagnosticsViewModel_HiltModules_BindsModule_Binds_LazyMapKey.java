/*
 * Names the view model class as a string key, with a field that keeps that type referenced.
 */
package com.belvofen.vpn.ui.diagnostics;

public final class DiagnosticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DiagnosticsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belvofen.vpn.ui.diagnostics.DiagnosticsViewModel";
}
