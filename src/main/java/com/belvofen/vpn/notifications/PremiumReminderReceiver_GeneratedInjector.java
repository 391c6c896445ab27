/*
 * Hilt entry point in the singleton component; Hilt_PremiumReminderReceiver casts its component to
 * this type and then calls it to inject a PremiumReminderReceiver.
 */
package com.belvofen.vpn.notifications;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PremiumReminderReceiver.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface PremiumReminderReceiver_GeneratedInjector {
  void injectPremiumReminderReceiver(PremiumReminderReceiver premiumReminderReceiver);
}
