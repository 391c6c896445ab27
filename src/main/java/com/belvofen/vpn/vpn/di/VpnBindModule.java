/*
 * Tells Hilt that any request for VpnController in the application-wide component is served by
 * VpnControllerImpl, with a single instance kept for that component's lifetime.
 */
package com.belvofen.vpn.vpn.di;

import com.belvofen.vpn.domain.repository.VpnController;
import com.belvofen.vpn.vpn.VpnControllerImpl;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

@Module
@InstallIn(SingletonComponent.class)
public abstract class VpnBindModule {
  @Binds
  @Singleton
  public abstract VpnController bindVpnController(VpnControllerImpl impl);
}
