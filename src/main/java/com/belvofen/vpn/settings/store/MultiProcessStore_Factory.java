/*
 * Dagger factory for MultiProcessStore: each get call pulls a Context from the supplied provider
 * and passes it to the constructor, so every call builds a new store and the factory itself keeps
 * none.
 */
package com.belvofen.vpn.settings.store;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MultiProcessStore_Factory implements Factory<MultiProcessStore> {
  private final Provider<Context> contextProvider;

  public MultiProcessStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MultiProcessStore get() {
    return newInstance(contextProvider.get());
  }

  public static MultiProcessStore_Factory create(Provider<Context> contextProvider) {
    return new MultiProcessStore_Factory(contextProvider);
  }

  /**
   * Static path that builds a store directly when a Context is already at hand, skipping the
   * provider.
   */
  public static MultiProcessStore newInstance(Context context) {
    return new MultiProcessStore(context);
  }
}
