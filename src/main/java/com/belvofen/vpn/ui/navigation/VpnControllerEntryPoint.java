/*
 * Hilt entry point on the singleton component, letting code outside injection obtain a
 * VpnControllerImpl.
 */
package com.belvofen.vpn.ui.navigation;

import com.belvofen.vpn.vpn.VpnControllerImpl;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface VpnControllerEntryPoint {
    VpnControllerImpl vpnController();
}
