/*
 * Sets four fields of a VaiaFirebaseMessagingService, namely the admin API, settings repository,
 * inbox store and remote push presenter, from four providers held since construction.
 * injectMembers casts its argument, then asks each provider for a value in turn and stores it
 * through a separate static setter for each field. The static setters can also be called on their
 * own to set a single field.
 */
package com.belvofen.vpn.notifications;

import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.settings.InboxStore;

import javax.inject.Provider;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class VaiaFirebaseMessagingService_MembersInjector implements MembersInjector {
  // The four providers are final and are all set in the constructor; create passes them in the
  // same order.
  private final Provider<AdminApi> adminApiProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<InboxStore> inboxStoreProvider;

  private final Provider<RemotePushPresenter> remotePushPresenterProvider;

  public VaiaFirebaseMessagingService_MembersInjector(Provider<AdminApi> adminApiProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<InboxStore> inboxStoreProvider,
      Provider<RemotePushPresenter> remotePushPresenterProvider) {
    this.adminApiProvider = adminApiProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.inboxStoreProvider = inboxStoreProvider;
    this.remotePushPresenterProvider = remotePushPresenterProvider;
  }

  public static MembersInjector create(
      Provider<AdminApi> adminApiProvider, Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<InboxStore> inboxStoreProvider,
      Provider<RemotePushPresenter> remotePushPresenterProvider) {
    return new VaiaFirebaseMessagingService_MembersInjector(adminApiProvider, settingsRepositoryProvider, inboxStoreProvider, remotePushPresenterProvider);
  }

  public void injectMembers(Object instance) {
    injectMembers((VaiaFirebaseMessagingService) instance);
  }

  // Fields are written in declaration order, so if a provider throws, the fields before it are
  // already set and the ones after it keep their old values.
  public void injectMembers(VaiaFirebaseMessagingService instance) {
    injectAdminApi(instance, adminApiProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectInboxStore(instance, inboxStoreProvider.get());
    injectRemotePushPresenter(instance, remotePushPresenterProvider.get());
  }

  // Each setter is a direct field write, so the target fields must be accessible from this
  // package.
  public static void injectAdminApi(VaiaFirebaseMessagingService instance, AdminApi adminApi) {
    instance.adminApi = adminApi;
  }

  public static void injectSettingsRepository(VaiaFirebaseMessagingService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectInboxStore(VaiaFirebaseMessagingService instance, InboxStore inboxStore) {
    instance.inboxStore = inboxStore;
  }

  public static void injectRemotePushPresenter(VaiaFirebaseMessagingService instance,
      RemotePushPresenter remotePushPresenter) {
    instance.remotePushPresenter = remotePushPresenter;
  }
}
