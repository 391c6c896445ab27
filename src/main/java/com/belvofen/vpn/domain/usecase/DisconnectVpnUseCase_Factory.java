/*
 * Supplies DisconnectVpnUseCase instances to Dagger. It holds a VpnController provider and
 * resolves it only on each get.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.VpnController;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DisconnectVpnUseCase_Factory implements Factory<DisconnectVpnUseCase> {
  private final Provider<VpnController> vpnControllerProvider;

  public DisconnectVpnUseCase_Factory(Provider<VpnController> vpnControllerProvider) {
    this.vpnControllerProvider = vpnControllerProvider;
  }

  @Override
  public DisconnectVpnUseCase get() {
    return newInstance(vpnControllerProvider.get());
  }

  public static DisconnectVpnUseCase_Factory create(
      Provider<VpnController> vpnControllerProvider) {
    return new DisconnectVpnUseCase_Factory(vpnControllerProvider);
  }

  /**
   * Builds the use case straight from a ready controller, so callers that already hold one need no
   * provider. get also goes through here.
   */
  public static DisconnectVpnUseCase newInstance(VpnController vpnController) {
    return new DisconnectVpnUseCase(vpnController);
  }
}
