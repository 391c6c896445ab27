/*
 * Base FirebaseMessagingService for VaiaFirebaseMessagingService that injects the service's fields
 * in onCreate, before the superclass's onCreate runs. componentManager creates the
 * ServiceComponentManager once, using double-checked locking on componentManagerLock.
 * generatedComponent reads the component through that manager, and inject casts the component to
 * the service's entry point.
 */
package com.belvofen.vpn.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_VaiaFirebaseMessagingService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      // Unlike in the receivers, this flag is plain and is set before the injection call, so an
      // injection that throws is not retried; onCreate runs on the main thread.
      injected = true;
      ((VaiaFirebaseMessagingService_GeneratedInjector) generatedComponent()).injectVaiaFirebaseMessagingService(UnsafeCasts.<VaiaFirebaseMessagingService>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
