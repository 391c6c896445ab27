/*
 * Builds ConnectVpnUseCase objects for Dagger from three providers: a VPN controller, a time
 * credit repository and a settings repository. Building the factory only stores the providers. get
 * fetches one value from each and hands them to newInstance, which is the only place the use case
 * constructor is called.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.repository.TimeCreditRepository;
import com.belvofen.vpn.domain.repository.VpnController;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ConnectVpnUseCase_Factory implements Factory<ConnectVpnUseCase> {
  private final Provider<VpnController> vpnControllerProvider;

  private final Provider<TimeCreditRepository> timeCreditRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public ConnectVpnUseCase_Factory(Provider<VpnController> vpnControllerProvider,
      Provider<TimeCreditRepository> timeCreditRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.vpnControllerProvider = vpnControllerProvider;
    this.timeCreditRepositoryProvider = timeCreditRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public ConnectVpnUseCase get() {
    // Java evaluates arguments left to right, so the controller is fetched before the credit and
    // settings repositories. Each call returns a new use case.
    return newInstance(vpnControllerProvider.get(), timeCreditRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static ConnectVpnUseCase_Factory create(Provider<VpnController> vpnControllerProvider,
      Provider<TimeCreditRepository> timeCreditRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new ConnectVpnUseCase_Factory(vpnControllerProvider, timeCreditRepositoryProvider, settingsRepositoryProvider);
  }

  /**
   * The parameter order follows the constructor's. If ConnectVpnUseCase gains or reorders
   * parameters, this method, get and create must change together.
   */
  public static ConnectVpnUseCase newInstance(VpnController vpnController,
      TimeCreditRepository timeCreditRepository, SettingsRepository settingsRepository) {
    return new ConnectVpnUseCase(vpnController, timeCreditRepository, settingsRepository);
  }
}
