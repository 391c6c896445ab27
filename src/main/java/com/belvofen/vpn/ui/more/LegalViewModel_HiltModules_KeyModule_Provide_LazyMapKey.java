/*
 * Keeps LegalViewModel's fully qualified class name in lazyClassKeyName, next to a field of that
 * type.
 */
package com.belvofen.vpn.ui.more;

public final class LegalViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LegalViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belvofen.vpn.ui.more.LegalViewModel";
}
