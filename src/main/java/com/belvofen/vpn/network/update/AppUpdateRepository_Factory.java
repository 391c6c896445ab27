/*
 * Dagger factory that supplies AppUpdateRepository instances from a Context, an OkHttpClient and a
 * ClientUserAgent. The constructor only keeps the providers; get() resolves them in that order and
 * passes the values to newInstance, which calls the constructor, so each get() yields a new
 * repository.
 */
package com.belvofen.vpn.network.update;

import android.content.Context;

import com.belvofen.vpn.network.ClientUserAgent;

import javax.inject.Provider;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class AppUpdateRepository_Factory implements Factory<AppUpdateRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<ClientUserAgent> userAgentProvider;

  public AppUpdateRepository_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider, Provider<ClientUserAgent> userAgentProvider) {
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
    this.userAgentProvider = userAgentProvider;
  }

  @Override
  public AppUpdateRepository get() {
    return newInstance(contextProvider.get(), clientProvider.get(), userAgentProvider.get());
  }

  /**
   * Equivalent to the constructor; the providers stay unresolved until get() runs.
   */
  public static AppUpdateRepository_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> clientProvider, Provider<ClientUserAgent> userAgentProvider) {
    return new AppUpdateRepository_Factory(contextProvider, clientProvider, userAgentProvider);
  }

  /**
   * Lets callers that already hold all three dependencies build a repository without providers.
   */
  public static AppUpdateRepository newInstance(Context context, OkHttpClient client,
      ClientUserAgent userAgent) {
    return new AppUpdateRepository(context, client, userAgent);
  }
}
