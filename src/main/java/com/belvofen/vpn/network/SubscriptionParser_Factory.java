/*
 * Dagger factory for SubscriptionParser, which needs no dependencies.
 */
package com.belvofen.vpn.network;

import dagger.internal.Factory;

public final class SubscriptionParser_Factory implements Factory<SubscriptionParser> {
  @Override
  public SubscriptionParser get() {
    return newInstance();
  }

  public static SubscriptionParser_Factory create() {
    // Returns the one shared factory from InstanceHolder, created when that class is first loaded;
    // get() still builds a new parser on every call.
    return InstanceHolder.instance();
  }

  public static SubscriptionParser newInstance() {
    return new SubscriptionParser();
  }

  public static final class InstanceHolder {
    private static final SubscriptionParser_Factory INSTANCE = new SubscriptionParser_Factory();

    private InstanceHolder() {
    }

    public static SubscriptionParser_Factory instance() {
      return INSTANCE;
    }
  }
}
