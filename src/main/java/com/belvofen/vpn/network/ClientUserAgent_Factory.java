/*
 * Dagger factory that builds a ClientUserAgent from a Context; get() asks the provider for the
 * Context each time and passes it to newInstance.
 */
package com.belvofen.vpn.network;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ClientUserAgent_Factory implements Factory<ClientUserAgent> {
  private final Provider<Context> contextProvider;

  public ClientUserAgent_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ClientUserAgent get() {
    return newInstance(contextProvider.get());
  }

  public static ClientUserAgent_Factory create(Provider<Context> contextProvider) {
    return new ClientUserAgent_Factory(contextProvider);
  }

  /**
   * Constructs a new ClientUserAgent on every call; no instance is cached here.
   */
  public static ClientUserAgent newInstance(Context context) {
    return new ClientUserAgent(context);
  }
}
