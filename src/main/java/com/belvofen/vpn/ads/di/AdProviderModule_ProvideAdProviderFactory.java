/*
 * Exposes a module method as a factory. get() resolves a StubAdProvider, then the static
 * provideAdProvider asks the AdProviderModule singleton to turn it into the AdProvider it exposes.
 */
package com.belvofen.vpn.ads.di;

import com.belvofen.vpn.ads.StubAdProvider;
import com.belvofen.vpn.domain.repository.AdProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AdProviderModule_ProvideAdProviderFactory implements Factory {
  private final Provider<StubAdProvider> stubProvider;

  public AdProviderModule_ProvideAdProviderFactory(Provider<StubAdProvider> stubProvider) {
    this.stubProvider = stubProvider;
  }

  @Override
  public AdProvider get() {
    return provideAdProvider(stubProvider.get());
  }

  public static AdProviderModule_ProvideAdProviderFactory create(
      Provider<StubAdProvider> stubProvider) {
    return new AdProviderModule_ProvideAdProviderFactory(stubProvider);
  }

  /**
   * AdProviderModule decides which AdProvider is exposed for the given stub. Its result passes
   * through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static AdProvider provideAdProvider(StubAdProvider stub) {
    AdProvider provider = AdProviderModule.INSTANCE.provideAdProvider(stub);
    // Throws NullPointerException if the module returned null, so get() never hands back a null
    // AdProvider.
    Preconditions.checkNotNullFromProvides(provider);
    return provider;
  }
}
