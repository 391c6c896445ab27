/*
 * Names the view model class as a string key, with a field that keeps that type referenced.
 */
package com.belvofen.vpn.ui.diagnostics;

public final class ConnectionCheckViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ConnectionCheckViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belvofen.vpn.ui.diagnostics.ConnectionCheckViewModel";
}
