/*
 * Supplies PrepareVpnUseCase instances to Dagger. It stores a VpnController provider and resolves
 * it only when asked.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.VpnController;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrepareVpnUseCase_Factory implements Factory<PrepareVpnUseCase> {
  private final Provider<VpnController> vpnControllerProvider;

  public PrepareVpnUseCase_Factory(Provider<VpnController> vpnControllerProvider) {
    this.vpnControllerProvider = vpnControllerProvider;
  }

  @Override
  public PrepareVpnUseCase get() {
    // Fetches the controller anew on every call and wraps it in a new use case via newInstance.
    return newInstance(vpnControllerProvider.get());
  }

  public static PrepareVpnUseCase_Factory create(
      Provider<VpnController> vpnControllerProvider) {
    return new PrepareVpnUseCase_Factory(vpnControllerProvider);
  }

  /**
   * Usable without Dagger when a controller is already at hand.
   */
  public static PrepareVpnUseCase newInstance(VpnController vpnController) {
    return new PrepareVpnUseCase(vpnController);
  }
}
