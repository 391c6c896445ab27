/*
 * Same class-name key as the binds module's, here serving the key module's provide method.
 */
package com.belvofen.vpn.ui.tunnel;

public final class TunnelViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.belvofen.vpn.ui.tunnel.TunnelViewModel";

  static TunnelViewModel keepFieldType;
}
