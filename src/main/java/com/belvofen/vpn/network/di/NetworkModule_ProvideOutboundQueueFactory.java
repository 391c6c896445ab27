/*
 * Dagger factory that obtains the OutboundQueue from NetworkModule, resolving the Context provider
 * again on every get() call.
 */
package com.belvofen.vpn.network.di;

import android.content.Context;

import com.belvofen.vpn.network.OutboundQueue;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NetworkModule_ProvideOutboundQueueFactory implements Factory<OutboundQueue> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideOutboundQueueFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OutboundQueue get() {
    return provideOutboundQueue(contextProvider.get());
  }

  public static NetworkModule_ProvideOutboundQueueFactory create(Provider<Context> contextProvider) {
    return new NetworkModule_ProvideOutboundQueueFactory(contextProvider);
  }

  public static OutboundQueue provideOutboundQueue(Context context) {
    OutboundQueue queue = NetworkModule.INSTANCE.provideOutboundQueue(context);
    // Rejects a null result from the module with NullPointerException before it reaches consumers;
    // whether each call returns a new queue or the same one is decided inside NetworkModule.
    Preconditions.checkNotNullFromProvides(queue);
    return queue;
  }
}
