/*
 * Dagger factory for FcmTokenProvider: get asks the Context provider for a Context and passes it
 * to newInstance, which calls the constructor, so each get call yields a new FcmTokenProvider
 * rather than a cached one.
 */
package com.belvofen.vpn.notifications;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FcmTokenProvider_Factory implements Factory {
  private final Provider<Context> contextProvider;

  public FcmTokenProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FcmTokenProvider get() {
    return newInstance(contextProvider.get());
  }

  public static FcmTokenProvider_Factory create(Provider<Context> contextProvider) {
    return new FcmTokenProvider_Factory(contextProvider);
  }

  public static FcmTokenProvider newInstance(Context context) {
    return new FcmTokenProvider(context);
  }
}
