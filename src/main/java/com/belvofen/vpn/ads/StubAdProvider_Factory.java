/*
 * Stores the Context provider at construction and resolves it on every get(). get() passes it to
 * newInstance, so each call returns a new StubAdProvider.
 */
package com.belvofen.vpn.ads;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StubAdProvider_Factory implements Factory {
  private final Provider<Context> contextProvider;

  public StubAdProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StubAdProvider get() {
    return newInstance(contextProvider.get());
  }

  public static StubAdProvider_Factory create(Provider<Context> contextProvider) {
    return new StubAdProvider_Factory(contextProvider);
  }

  public static StubAdProvider newInstance(Context context) {
    return new StubAdProvider(context);
  }
}
