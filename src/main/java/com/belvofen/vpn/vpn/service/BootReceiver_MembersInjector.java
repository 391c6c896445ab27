/*
 * Fills BootReceiver's settingsRepository field. injectMembers asks the held provider for a value
 * on every call and passes it to the static injectSettingsRepository, which assigns the field
 * directly, so that field must be visible to this package.
 */
package com.belvofen.vpn.vpn.service;

import com.belvofen.vpn.domain.repository.SettingsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public BootReceiver_MembersInjector(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static MembersInjector<BootReceiver> create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new BootReceiver_MembersInjector(settingsRepositoryProvider);
  }

  @Override
  public void injectMembers(BootReceiver instance) {
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
  }

  public static void injectSettingsRepository(BootReceiver instance,
      SettingsRepository settingsRepository) {
    // Plain assignment: a second call replaces the earlier repository, and a null argument is
    // stored as given.
    instance.settingsRepository = settingsRepository;
  }
}
