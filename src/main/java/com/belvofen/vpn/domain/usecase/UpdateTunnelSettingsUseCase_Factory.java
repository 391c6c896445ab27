/*
 * Supplies UpdateTunnelSettingsUseCase instances to Dagger. Like the preferences use case, it
 * depends only on a SettingsRepository, read through the stored provider when needed.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.SettingsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UpdateTunnelSettingsUseCase_Factory implements Factory<UpdateTunnelSettingsUseCase> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public UpdateTunnelSettingsUseCase_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public UpdateTunnelSettingsUseCase get() {
    // No instance is cached: the provider is queried and a new use case is built on every call.
    return newInstance(settingsRepositoryProvider.get());
  }

  public static UpdateTunnelSettingsUseCase_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    // Equivalent to the public constructor.
    return new UpdateTunnelSettingsUseCase_Factory(settingsRepositoryProvider);
  }

  public static UpdateTunnelSettingsUseCase newInstance(SettingsRepository settingsRepository) {
    return new UpdateTunnelSettingsUseCase(settingsRepository);
  }
}
