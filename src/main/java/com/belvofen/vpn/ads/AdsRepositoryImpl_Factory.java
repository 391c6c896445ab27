/*
 * Each get() resolves the single AdProvider dependency and passes it to newInstance, so every call
 * builds a new AdsRepositoryImpl around whatever AdProvider the binding yields.
 */
package com.belvofen.vpn.ads;

import com.belvofen.vpn.domain.repository.AdProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AdsRepositoryImpl_Factory implements Factory {
  private final Provider<AdProvider> adProvider;

  public AdsRepositoryImpl_Factory(Provider<AdProvider> adProvider) {
    this.adProvider = adProvider;
  }

  @Override
  public AdsRepositoryImpl get() {
    return newInstance(adProvider.get());
  }

  public static AdsRepositoryImpl_Factory create(Provider<AdProvider> adProvider) {
    return new AdsRepositoryImpl_Factory(adProvider);
  }

  public static AdsRepositoryImpl newInstance(AdProvider adProvider) {
    return new AdsRepositoryImpl(adProvider);
  }
}
