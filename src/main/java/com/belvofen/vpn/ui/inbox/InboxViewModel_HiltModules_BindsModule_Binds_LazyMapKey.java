/*
 * Keeps InboxViewModel's fully qualified class name in lazyClassKeyName, next to a field of that
 * type.
 */
package com.belvofen.vpn.ui.inbox;

public final class InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static InboxViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belvofen.vpn.ui.inbox.InboxViewModel";
}
