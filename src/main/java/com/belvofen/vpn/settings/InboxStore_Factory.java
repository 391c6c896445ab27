/*
 * Dagger factory for InboxStore. get takes a Context from the Provider on each call and builds a
 * new InboxStore with it. newInstance does the same for a caller that already holds a Context.
 */
package com.belvofen.vpn.settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InboxStore_Factory implements Factory<InboxStore> {
  private final Provider<Context> contextProvider;

  public InboxStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public InboxStore get() {
    return newInstance(contextProvider.get());
  }

  public static InboxStore_Factory create(Provider<Context> contextProvider) {
    return new InboxStore_Factory(contextProvider);
  }

  public static InboxStore newInstance(Context context) {
    return new InboxStore(context);
  }
}
