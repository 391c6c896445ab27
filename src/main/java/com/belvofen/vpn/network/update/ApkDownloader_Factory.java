/*
 * Dagger factory that builds an ApkDownloader from a Context, an OkHttpClient and a
 * ClientUserAgent. The three providers are stored at construction and resolved in that order on
 * each get() call, then passed to newInstance, so every call produces a new downloader while
 * whether its dependencies are shared depends on how the providers are scoped.
 */
package com.belvofen.vpn.network.update;

import android.content.Context;

import com.belvofen.vpn.network.ClientUserAgent;

import javax.inject.Provider;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class ApkDownloader_Factory implements Factory<ApkDownloader> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<ClientUserAgent> userAgentProvider;

  public ApkDownloader_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider, Provider<ClientUserAgent> userAgentProvider) {
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public ApkDownloader get() {
    return newInstance(contextProvider.get(), clientProvider.get(), userAgentProvider.get());
  }

  public static ApkDownloader_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider, Provider<ClientUserAgent> userAgentProvider) {
    return new ApkDownloader_Factory(contextProvider, clientProvider, userAgentProvider);
  }

  /**
   * Direct constructor path for callers that already hold the three values.
   */
  public static ApkDownloader newInstance(Context context, OkHttpClient client,
      ClientUserAgent userAgent) {
    return new ApkDownloader(context, client, userAgent);
  }
}
