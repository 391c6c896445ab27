/*
 * Supplies UpdatePreferencesUseCase instances to Dagger from a SettingsRepository provider that is
 * held, not resolved, until get is called.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.SettingsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UpdatePreferencesUseCase_Factory implements Factory<UpdatePreferencesUseCase> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public UpdatePreferencesUseCase_Factory(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public UpdatePreferencesUseCase get() {
    // Each call fetches the repository afresh from the provider and wraps it in a new use case
    // through newInstance.
    return newInstance(settingsRepositoryProvider.get());
  }

  public static UpdatePreferencesUseCase_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new UpdatePreferencesUseCase_Factory(settingsRepositoryProvider);
  }

  /**
   * Lets callers skip the provider when they already hold a repository.
   */
  public static UpdatePreferencesUseCase newInstance(SettingsRepository settingsRepository) {
    return new UpdatePreferencesUseCase(settingsRepository);
  }
}
