/*
 * Supplies the boolean key-set entry for ConnectionCheckViewModel as a singleton Factory. create
 * returns the shared instance held by InstanceHolder, and get and provide both delegate to
 * KeyModule.provide.
 */
package com.belvofen.vpn.ui.diagnostics;

import dagger.internal.Factory;

public final class ConnectionCheckViewModel_HiltModules_KeyModule_ProvideFactory implements Factory {

  @Override
  public Boolean get() {
    return provide();
  }

  public static ConnectionCheckViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static boolean provide() {
    return ConnectionCheckViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The instance is built when InstanceHolder is first loaded, so every create call returns the
   * same object.
   */
  public static final class InstanceHolder {
    private static final ConnectionCheckViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConnectionCheckViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}

    public static ConnectionCheckViewModel_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
