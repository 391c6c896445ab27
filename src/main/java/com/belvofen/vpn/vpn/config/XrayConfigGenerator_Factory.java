/*
 * Supplies XrayConfigGenerator objects that need no dependencies. create() always returns the one
 * factory held in InstanceHolder, while get() and newInstance() build a new generator on each
 * call.
 */
package com.belvofen.vpn.vpn.config;

import dagger.internal.Factory;

public final class XrayConfigGenerator_Factory implements Factory<XrayConfigGenerator> {
  @Override
  public XrayConfigGenerator get() {
    return newInstance();
  }

  public static XrayConfigGenerator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static XrayConfigGenerator newInstance() {
    return new XrayConfigGenerator();
  }

  public static final class InstanceHolder {
    private static final XrayConfigGenerator_Factory INSTANCE = new XrayConfigGenerator_Factory();

    private InstanceHolder() {}
  }
}
