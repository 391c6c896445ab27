/*
 * Dagger factory that supplies AdminApi instances from an OkHttpClient, an OutboundQueue and a
 * ClientUserAgent provider. Each get() call resolves all three providers and passes the values to
 * newInstance, which calls the constructor, so every call builds a new AdminApi.
 */
package com.belvofen.vpn.network;

import javax.inject.Provider;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class AdminApi_Factory implements Factory<AdminApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<OutboundQueue> outboundQueueProvider;

  private final Provider<ClientUserAgent> userAgentProvider;

  public AdminApi_Factory(Provider<OkHttpClient> clientProvider,
      Provider<OutboundQueue> outboundQueueProvider,
      Provider<ClientUserAgent> userAgentProvider) {
    this.clientProvider = clientProvider;
    this.outboundQueueProvider = outboundQueueProvider;
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public AdminApi get() {
    return newInstance(clientProvider.get(), outboundQueueProvider.get(), userAgentProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get() runs.
   */
  public static AdminApi_Factory create(Provider<OkHttpClient> clientProvider,
      Provider<OutboundQueue> outboundQueueProvider,
      Provider<ClientUserAgent> userAgentProvider) {
    return new AdminApi_Factory(clientProvider, outboundQueueProvider, userAgentProvider);
  }

  /**
   * Builds directly from values already in hand, without going through the providers.
   */
  public static AdminApi newInstance(OkHttpClient client, OutboundQueue outboundQueue,
      ClientUserAgent userAgent) {
    return new AdminApi(client, outboundQueue, userAgent);
  }
}
