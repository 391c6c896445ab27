/*
 * Hilt entry point installed in the service component rather than the singleton one;
 * Hilt_VaiaFirebaseMessagingService reaches it through its ServiceComponentManager to inject a
 * VaiaFirebaseMessagingService.
 */
package com.belvofen.vpn.notifications;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = VaiaFirebaseMessagingService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface VaiaFirebaseMessagingService_GeneratedInjector {
  void injectVaiaFirebaseMessagingService(VaiaFirebaseMessagingService vaiaFirebaseMessagingService);
}
