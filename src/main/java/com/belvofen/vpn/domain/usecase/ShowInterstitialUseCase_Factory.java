/*
 * Builds ShowInterstitialUseCase objects for Dagger from an ads repository provider and a settings
 * repository provider. Both are stored at construction and resolved only when get runs, which
 * passes them to newInstance in constructor order.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.AdsRepository;
import com.belvofen.vpn.domain.repository.SettingsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ShowInterstitialUseCase_Factory implements Factory<ShowInterstitialUseCase> {
  private final Provider<AdsRepository> adsRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public ShowInterstitialUseCase_Factory(Provider<AdsRepository> adsRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.adsRepositoryProvider = adsRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public ShowInterstitialUseCase get() {
    // The ads provider is asked before the settings provider, and a new use case is returned every
    // time.
    return newInstance(adsRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static ShowInterstitialUseCase_Factory create(
      Provider<AdsRepository> adsRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new ShowInterstitialUseCase_Factory(adsRepositoryProvider, settingsRepositoryProvider);
  }

  /**
   * The parameter order matches the use case constructor and the order in which create takes
   * providers.
   */
  public static ShowInterstitialUseCase newInstance(AdsRepository adsRepository,
      SettingsRepository settingsRepository) {
    return new ShowInterstitialUseCase(adsRepository, settingsRepository);
  }
}
