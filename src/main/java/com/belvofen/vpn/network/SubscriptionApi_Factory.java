/*
 * Dagger factory that supplies SubscriptionApi instances built from an OkHttpClient, a
 * SubscriptionParser and a ClientUserAgent. The constructor only stores the three providers; each
 * get() resolves them in that order and forwards the values to newInstance, which calls the
 * SubscriptionApi constructor.
 */
package com.belvofen.vpn.network;

import javax.inject.Provider;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class SubscriptionApi_Factory implements Factory<SubscriptionApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<SubscriptionParser> parserProvider;

  private final Provider<ClientUserAgent> userAgentProvider;

  public SubscriptionApi_Factory(Provider<OkHttpClient> clientProvider,
      Provider<SubscriptionParser> parserProvider,
      Provider<ClientUserAgent> userAgentProvider) {
    this.clientProvider = clientProvider;
    this.parserProvider = parserProvider;
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public SubscriptionApi get() {
    return newInstance(clientProvider.get(), parserProvider.get(), userAgentProvider.get());
  }

  /**
   * Same effect as the constructor; no provider is resolved here.
   */
  public static SubscriptionApi_Factory create(Provider<OkHttpClient> clientProvider,
      Provider<SubscriptionParser> parserProvider,
      Provider<ClientUserAgent> userAgentProvider) {
    return new SubscriptionApi_Factory(clientProvider, parserProvider, userAgentProvider);
  }

  /**
   * Usable without providers when the three dependencies are already built.
   */
  public static SubscriptionApi newInstance(OkHttpClient client, SubscriptionParser parser,
      ClientUserAgent userAgent) {
    return new SubscriptionApi(client, parser, userAgent);
  }
}
