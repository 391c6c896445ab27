/*
 * Injects a SettingsRepository into a PremiumReminderReceiver. injectMembers takes an Object,
 * casts it, and passes a value obtained from the provider to the static setter
 * injectSettingsRepository.
 */
package com.belvofen.vpn.notifications;

import com.belvofen.vpn.domain.repository.SettingsRepository;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class PremiumReminderReceiver_MembersInjector implements MembersInjector {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public PremiumReminderReceiver_MembersInjector(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static MembersInjector create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new PremiumReminderReceiver_MembersInjector(settingsRepositoryProvider);
  }

  public void injectMembers(Object instance) {
    // A ClassCastException is thrown if instance is not a PremiumReminderReceiver; a null instance
    // passes the cast and then fails at the field write in the setter.
    injectMembers((PremiumReminderReceiver) instance);
  }

  public void injectMembers(PremiumReminderReceiver instance) {
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
  }

  public static void injectSettingsRepository(PremiumReminderReceiver instance,
      SettingsRepository settingsRepository) {
    // This is a plain field write, so settingsRepository must not be private in
    // PremiumReminderReceiver.
    instance.settingsRepository = settingsRepository;
  }
}
