/*
 * Base receiver that injects AppUpdatedReceiver's fields from the Hilt component reached through
 * the Context passed to onReceive, doing the injection at most once per receiver object.
 */
package com.belvofen.vpn.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.OnReceiveBytecodeInjectionMarker;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

@OnReceiveBytecodeInjectionMarker
public abstract class Hilt_AppUpdatedReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  public void inject(Context context) {
    // This is double-checked locking: the volatile flag lets later calls skip the lock, and the
    // second check under injectedLock stops two threads from both injecting.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((AppUpdatedReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context))
          .injectAppUpdatedReceiver(UnsafeCasts.<AppUpdatedReceiver>unsafeCast(this));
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
