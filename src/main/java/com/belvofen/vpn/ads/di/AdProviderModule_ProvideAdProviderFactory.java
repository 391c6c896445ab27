package com.belvofen.vpn.ads.di;

import com.belvofen.vpn.ads.StubAdProvider;
import com.belvofen.vpn.domain.repository.AdProvider;

import checks.ProvisionChecks;

import javax.inject.Provider;

import providers.ProviderFactory;

public final class AdProviderModule_ProvideAdProviderFactory implements ProviderFactory {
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
   * through ProvisionChecks.checkProvided before it is returned.
   */
  public static AdProvider provideAdProvider(StubAdProvider stub) {
    AdProvider provider = AdProviderModule.INSTANCE.provideAdProvider(stub);
    ProvisionChecks.checkProvided(provider);
    return provider;
  }
}
