/*
 * Supplies VpnStateBus objects for dependency injection: get() takes a Context from the held
 * provider on each call and passes it to newInstance, which runs the constructor. Each call builds
 * a separate bus.
 */
package com.belvofen.vpn.vpn.ipc;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class VpnStateBus_Factory implements Factory<VpnStateBus> {
  private final Provider<Context> contextProvider;

  public VpnStateBus_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VpnStateBus get() {
    return newInstance(contextProvider.get());
  }

  public static VpnStateBus_Factory create(Provider<Context> contextProvider) {
    return new VpnStateBus_Factory(contextProvider);
  }

  public static VpnStateBus newInstance(Context context) {
    return new VpnStateBus(context);
  }
}
