/*
 * Holds SettingsViewModel's class name as the string key for the key-set entry.
 */
package com.belvofen.vpn.ui.settings;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.belvofen.vpn.ui.settings.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
