/*
 * Supplies ObserveSessionUseCase instances to Dagger. The factory's only state is a final
 * VpnController provider, which is resolved on each get rather than at construction.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.VpnController;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ObserveSessionUseCase_Factory implements Factory<ObserveSessionUseCase> {
  private final Provider<VpnController> vpnControllerProvider;

  public ObserveSessionUseCase_Factory(Provider<VpnController> vpnControllerProvider) {
    this.vpnControllerProvider = vpnControllerProvider;
  }

  @Override
  public ObserveSessionUseCase get() {
    // Every call returns a distinct use case built around whatever controller the provider yields
    // at that moment.
    return newInstance(vpnControllerProvider.get());
  }

  public static ObserveSessionUseCase_Factory create(
      Provider<VpnController> vpnControllerProvider) {
    return new ObserveSessionUseCase_Factory(vpnControllerProvider);
  }

  public static ObserveSessionUseCase newInstance(VpnController vpnController) {
    return new ObserveSessionUseCase(vpnController);
  }
}
