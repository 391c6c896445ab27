/*
 * Supplies NativeBinaryInstaller objects for dependency injection: each get() pulls a Context from
 * the held provider and hands it to newInstance, which calls the constructor. Every call therefore
 * yields a new installer, and none is cached here.
 */
package com.belvofen.vpn.vpn.binary;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NativeBinaryInstaller_Factory implements Factory<NativeBinaryInstaller> {
  private final Provider<Context> contextProvider;

  public NativeBinaryInstaller_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NativeBinaryInstaller get() {
    return newInstance(contextProvider.get());
  }

  public static NativeBinaryInstaller_Factory create(Provider<Context> contextProvider) {
    return new NativeBinaryInstaller_Factory(contextProvider);
  }

  public static NativeBinaryInstaller newInstance(Context context) {
    return new NativeBinaryInstaller(context);
  }
}
