/*
 * Supplies ObserveSettingsUseCase instances to Dagger from a single SettingsRepository provider.
 * That final field is the factory's only state.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.SettingsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ObserveSettingsUseCase_Factory implements Factory<ObserveSettingsUseCase> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public ObserveSettingsUseCase_Factory(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public ObserveSettingsUseCase get() {
    return newInstance(settingsRepositoryProvider.get());
  }

  public static ObserveSettingsUseCase_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new ObserveSettingsUseCase_Factory(settingsRepositoryProvider);
  }

  /**
   * Builds the use case directly from a ready repository, and get shares this path. A change to
   * the constructor signature must be mirrored here, in get and in create.
   */
  public static ObserveSettingsUseCase newInstance(SettingsRepository settingsRepository) {
    return new ObserveSettingsUseCase(settingsRepository);
  }
}
