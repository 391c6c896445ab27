/*
 * Hilt entry point, installed in the singleton component, through which a VaiaApp instance
 * receives its injected fields.
 */
package com.belvofen.vpn;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = VaiaApp.class
)
@GeneratedEntryPoint
@InstallIn({SingletonComponent.class})
public interface VaiaApp_GeneratedInjector {
  void injectVaiaApp(VaiaApp vaiaApp);
}
