/*
 * Builds DiagnosticsRepositoryImpl objects for Dagger. get asks the Provider for a store and
 * passes it to newInstance, so each get call creates a new repository around whatever store the
 * Provider returns on that call.
 */
package com.belvofen.vpn.settings;

import com.belvofen.vpn.settings.store.MultiProcessStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiagnosticsRepositoryImpl_Factory implements Factory<DiagnosticsRepositoryImpl> {
  private final Provider<MultiProcessStore> storeProvider;

  public DiagnosticsRepositoryImpl_Factory(Provider<MultiProcessStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public DiagnosticsRepositoryImpl get() {
    return newInstance(storeProvider.get());
  }

  public static DiagnosticsRepositoryImpl_Factory create(
      Provider<MultiProcessStore> storeProvider) {
    return new DiagnosticsRepositoryImpl_Factory(storeProvider);
  }

  public static DiagnosticsRepositoryImpl newInstance(MultiProcessStore store) {
    return new DiagnosticsRepositoryImpl(store);
  }
}
