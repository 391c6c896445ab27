/*
 * Dagger factory for KeyModule's provide method, which always returns true; get boxes that value
 * as a Boolean. A single shared instance lives in InstanceHolder and is created when that holder
 * class first loads, and create always returns it.
 */
package com.belvofen.vpn.ui.tunnel;

import dagger.internal.Factory;

public final class TunnelViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TunnelViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.instance();
  }

  public static boolean provide() {
    return TunnelViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    private static final TunnelViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TunnelViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }

    public static TunnelViewModel_HiltModules_KeyModule_ProvideFactory instance() {
      return INSTANCE;
    }
  }
}
