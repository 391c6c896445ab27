/*
 * Dagger factory that builds a SubscriptionGateway from a Context and a SubscriptionParser. Each
 * get() resolves both providers and hands the values to newInstance, so every call yields a new
 * gateway.
 */
package com.belvofen.vpn.network;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SubscriptionGateway_Factory implements Factory<SubscriptionGateway> {
  private final Provider<Context> contextProvider;

  private final Provider<SubscriptionParser> parserProvider;

  public SubscriptionGateway_Factory(Provider<Context> contextProvider,
      Provider<SubscriptionParser> parserProvider) {
    this.contextProvider = contextProvider;
    this.parserProvider = parserProvider;
  }

  @Override
  public SubscriptionGateway get() {
    return newInstance(contextProvider.get(), parserProvider.get());
  }

  public static SubscriptionGateway_Factory create(Provider<Context> contextProvider,
      Provider<SubscriptionParser> parserProvider) {
    return new SubscriptionGateway_Factory(contextProvider, parserProvider);
  }

  /**
   * Static constructor path used by get(); callers holding both values can build a gateway without
   * providers.
   */
  public static SubscriptionGateway newInstance(Context context, SubscriptionParser parser) {
    return new SubscriptionGateway(context, parser);
  }
}
