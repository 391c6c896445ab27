/*
 * Dagger factory that obtains the OkHttpClient from NetworkModule, passing the Context it resolves
 * on each get() call.
 */
package com.belvofen.vpn.network.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideOkHttpClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(contextProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(Provider<Context> contextProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(contextProvider);
  }

  public static OkHttpClient provideOkHttpClient(Context context) {
    OkHttpClient client = NetworkModule.INSTANCE.provideOkHttpClient(context);
    // Throws NullPointerException if the module method returned null, so consumers never receive a
    // null client; whether the same client comes back each time is up to NetworkModule.
    Preconditions.checkNotNullFromProvides(client);
    return client;
  }
}
