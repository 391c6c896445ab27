/*
 * Builds EarnTimeUseCase objects for Dagger from providers of an ads repository, a time credit
 * repository and a settings repository. The providers are stored untouched at construction. get
 * resolves all three and forwards them to newInstance, which is the only place the use case
 * constructor is called.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.AdsRepository;
import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.repository.TimeCreditRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EarnTimeUseCase_Factory implements Factory<EarnTimeUseCase> {
  private final Provider<AdsRepository> adsRepositoryProvider;

  private final Provider<TimeCreditRepository> timeCreditRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public EarnTimeUseCase_Factory(Provider<AdsRepository> adsRepositoryProvider,
      Provider<TimeCreditRepository> timeCreditRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.adsRepositoryProvider = adsRepositoryProvider;
    this.timeCreditRepositoryProvider = timeCreditRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public EarnTimeUseCase get() {
    // Providers are queried left to right, ads first, and a new use case is returned on every
    // call.
    return newInstance(adsRepositoryProvider.get(), timeCreditRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static EarnTimeUseCase_Factory create(Provider<AdsRepository> adsRepositoryProvider,
      Provider<TimeCreditRepository> timeCreditRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new EarnTimeUseCase_Factory(adsRepositoryProvider, timeCreditRepositoryProvider, settingsRepositoryProvider);
  }

  /**
   * The argument order must track the EarnTimeUseCase constructor. get and create pass values in
   * this same order.
   */
  public static EarnTimeUseCase newInstance(AdsRepository adsRepository,
      TimeCreditRepository timeCreditRepository, SettingsRepository settingsRepository) {
    return new EarnTimeUseCase(adsRepository, timeCreditRepository, settingsRepository);
  }
}
