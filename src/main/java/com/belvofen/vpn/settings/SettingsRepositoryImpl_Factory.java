/*
 * Dagger factory for SettingsRepositoryImpl. get pulls a MultiProcessStore from the Provider and
 * hands it to newInstance, so each get returns a separate repository. create only wraps the
 * Provider and resolves nothing until get is called.
 */
package com.belvofen.vpn.settings;

import com.belvofen.vpn.settings.store.MultiProcessStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsRepositoryImpl_Factory implements Factory<SettingsRepositoryImpl> {
  private final Provider<MultiProcessStore> storeProvider;

  public SettingsRepositoryImpl_Factory(Provider<MultiProcessStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public SettingsRepositoryImpl get() {
    return newInstance(storeProvider.get());
  }

  public static SettingsRepositoryImpl_Factory create(Provider<MultiProcessStore> storeProvider) {
    return new SettingsRepositoryImpl_Factory(storeProvider);
  }

  public static SettingsRepositoryImpl newInstance(MultiProcessStore store) {
    return new SettingsRepositoryImpl(store);
  }
}
