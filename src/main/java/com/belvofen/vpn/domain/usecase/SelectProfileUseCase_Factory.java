/*
 * Supplies SelectProfileUseCase instances to Dagger. The use case depends on a SettingsRepository,
 * whose provider is stored here and read only in get.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.SettingsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SelectProfileUseCase_Factory implements Factory<SelectProfileUseCase> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public SelectProfileUseCase_Factory(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public SelectProfileUseCase get() {
    return newInstance(settingsRepositoryProvider.get());
  }

  public static SelectProfileUseCase_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new SelectProfileUseCase_Factory(settingsRepositoryProvider);
  }

  public static SelectProfileUseCase newInstance(SettingsRepository settingsRepository) {
    // Builds the use case from a ready settings repository. get delegates here, so both must
    // change if the constructor gains a parameter.
    return new SelectProfileUseCase(settingsRepository);
  }
}
