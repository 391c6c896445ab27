/*
 * Keeps InfoViewModel's fully qualified class name in lazyClassKeyName, next to a field of that
 * type.
 */
package com.belvofen.vpn.ui.more;

public final class InfoViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static InfoViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belvofen.vpn.ui.more.InfoViewModel";
}
