/*
 * Supplies ReconnectVpnUseCase instances to Dagger from one VpnController provider, which is read
 * only when get runs.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.VpnController;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ReconnectVpnUseCase_Factory implements Factory<ReconnectVpnUseCase> {
  private final Provider<VpnController> vpnControllerProvider;

  public ReconnectVpnUseCase_Factory(Provider<VpnController> vpnControllerProvider) {
    this.vpnControllerProvider = vpnControllerProvider;
  }

  @Override
  public ReconnectVpnUseCase get() {
    // Nothing is cached. Each call asks the provider again and returns a separate use case object.
    return newInstance(vpnControllerProvider.get());
  }

  /**
   * Same as the public constructor: it returns a new factory around the provider.
   */
  public static ReconnectVpnUseCase_Factory create(
      Provider<VpnController> vpnControllerProvider) {
    return new ReconnectVpnUseCase_Factory(vpnControllerProvider);
  }

  public static ReconnectVpnUseCase newInstance(VpnController vpnController) {
    return new ReconnectVpnUseCase(vpnController);
  }
}
