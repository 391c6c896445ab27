/*
 * Builds ConnectionCheckViewModel instances from five injected Providers. The constructor or
 * create stores the providers. Each get then pulls one instance from every provider and passes
 * them to newInstance in a fixed order, which forwards them to the view model's constructor.
 * newInstance can also be called directly with concrete dependencies.
 */
package com.belvofen.vpn.ui.diagnostics;

import com.belvofen.vpn.domain.repository.ProfileRepository;
import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.repository.VpnController;
import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Declared with the raw Factory type, while get narrows its return type to
 * ConnectionCheckViewModel.
 */
public final class ConnectionCheckViewModel_Factory implements Factory {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<VpnController> vpnControllerProvider;

  private final Provider<AdminApi> adminApiProvider;

  private final Provider<ConnectionStatsCollector> statsCollectorProvider;

  public ConnectionCheckViewModel_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<VpnController> vpnControllerProvider,
      Provider<AdminApi> adminApiProvider,
      Provider<ConnectionStatsCollector> statsCollectorProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.vpnControllerProvider = vpnControllerProvider;
    this.adminApiProvider = adminApiProvider;
    this.statsCollectorProvider = statsCollectorProvider;
  }

  /**
   * Calls every provider on each invocation, so each get builds a fresh view model. Whether the
   * dependencies themselves are shared depends on each provider's scoping.
   */
  @Override
  public ConnectionCheckViewModel get() {
    return newInstance(settingsRepositoryProvider.get(), profileRepositoryProvider.get(), vpnControllerProvider.get(), adminApiProvider.get(), statsCollectorProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor. The parameter order must match the
   * constructor's, because all five are Providers of distinct types passed by position.
   */
  public static ConnectionCheckViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<VpnController> vpnControllerProvider,
      Provider<AdminApi> adminApiProvider,
      Provider<ConnectionStatsCollector> statsCollectorProvider) {
    return new ConnectionCheckViewModel_Factory(settingsRepositoryProvider, profileRepositoryProvider, vpnControllerProvider, adminApiProvider, statsCollectorProvider);
  }

  /**
   * The argument order settings, profile, VPN controller, admin API, stats collector must match
   * the ConnectionCheckViewModel constructor.
   */
  public static ConnectionCheckViewModel newInstance(SettingsRepository settingsRepository,
      ProfileRepository profileRepository, VpnController vpnController, AdminApi adminApi,
      ConnectionStatsCollector statsCollector) {
    return new ConnectionCheckViewModel(settingsRepository, profileRepository, vpnController, adminApi, statsCollector);
  }
}
