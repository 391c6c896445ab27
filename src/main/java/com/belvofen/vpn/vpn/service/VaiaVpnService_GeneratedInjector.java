/*
 * Entry point in the per-service component; Hilt_VaiaVpnService.inject casts its component to this
 * type so that the component can fill VaiaVpnService's injected fields.
 */
package com.belvofen.vpn.vpn.service;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = VaiaVpnService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface VaiaVpnService_GeneratedInjector {
  void injectVaiaVpnService(VaiaVpnService vaiaVpnService);
}
