/*
 * Holds PremiumViewModel's class name as the string key for the binds map entry.
 */
package com.belvofen.vpn.ui.settings;

public final class PremiumViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.belvofen.vpn.ui.settings.PremiumViewModel";

  static PremiumViewModel keepFieldType;
}
