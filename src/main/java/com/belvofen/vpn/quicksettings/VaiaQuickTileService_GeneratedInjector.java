/*
 * Entry point installed in the Hilt service component. Hilt_VaiaQuickTileService casts the
 * component to this type to inject the tile service.
 */
package com.belvofen.vpn.quicksettings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = VaiaQuickTileService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface VaiaQuickTileService_GeneratedInjector {
  void injectVaiaQuickTileService(VaiaQuickTileService vaiaQuickTileService);
}
