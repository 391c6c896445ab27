/*
 * Base receiver for PremiumReminderReceiver that, on every onReceive, makes sure the receiver's
 * fields have been injected once from the Hilt component found through the given Context.
 */
package com.belvofen.vpn.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.OnReceiveBytecodeInjectionMarker;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

@OnReceiveBytecodeInjectionMarker
public abstract class Hilt_PremiumReminderReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  public void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((PremiumReminderReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context))
          .injectPremiumReminderReceiver(UnsafeCasts.<PremiumReminderReceiver>unsafeCast(this));
          // The flag is set only after the injection call returns, so if that call throws, the
          // flag stays false and the next onReceive tries again.
          injected = true;
        }
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }
}
