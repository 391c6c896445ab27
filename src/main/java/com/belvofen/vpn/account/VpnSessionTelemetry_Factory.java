/*
 * Supplies VpnSessionTelemetry instances from four providers: a coroutine scope, a
 * session-observing use case, the settings repository and the admin API. The providers are stored
 * at construction, by the constructor or the static create. They are resolved only inside get(),
 * which forwards their values to newInstance.
 */
package com.belvofen.vpn.account;

import kotlinx.coroutines.CoroutineScope;

import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase;
import com.belvofen.vpn.network.AdminApi;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * The CoroutineScope is injected rather than created here, so the factory owns no scope of its
 * own and builds a new VpnSessionTelemetry on every get().
 */
public final class VpnSessionTelemetry_Factory implements Factory {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<ObserveSessionUseCase> observeSessionProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<AdminApi> adminApiProvider;

  public VpnSessionTelemetry_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<ObserveSessionUseCase> observeSessionProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AdminApi> adminApiProvider) {
    this.scopeProvider = scopeProvider;
    this.observeSessionProvider = observeSessionProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.adminApiProvider = adminApiProvider;
  }

  @Override
  public VpnSessionTelemetry get() {
    // Resolution runs in parameter order, scope first. Every call asks the scope provider again,
    // so each instance gets whatever scope that binding yields at that moment.
    return newInstance(scopeProvider.get(), observeSessionProvider.get(), settingsRepositoryProvider.get(), adminApiProvider.get());
  }

  public static VpnSessionTelemetry_Factory create(
      Provider<CoroutineScope> scopeProvider,
      Provider<ObserveSessionUseCase> observeSessionProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AdminApi> adminApiProvider) {
    return new VpnSessionTelemetry_Factory(scopeProvider, observeSessionProvider, settingsRepositoryProvider, adminApiProvider);
  }

  /**
   * Builds directly from already resolved values and holds the one call to the VpnSessionTelemetry
   * constructor in this factory.
   */
  public static VpnSessionTelemetry newInstance(CoroutineScope scope,
      ObserveSessionUseCase observeSession, SettingsRepository settingsRepository,
      AdminApi adminApi) {
    return new VpnSessionTelemetry(scope, observeSession, settingsRepository, adminApi);
  }
}
