/*
 * Declares a Hilt entry point in the singleton component; Hilt_AppUpdatedReceiver casts its
 * component to this type and calls it to fill an AppUpdatedReceiver's fields.
 */
package com.belvofen.vpn.notifications;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AppUpdatedReceiver.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface AppUpdatedReceiver_GeneratedInjector {
  void injectAppUpdatedReceiver(AppUpdatedReceiver appUpdatedReceiver);
}
