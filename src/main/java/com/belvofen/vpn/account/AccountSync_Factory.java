/*
 * Builds AccountSync objects from eight injected providers. The constructor, or the static create,
 * only stores the providers, and nothing is resolved until get() runs. get() asks every provider
 * for its value and passes the eight results to newInstance, the one place here that calls the
 * AccountSync constructor. newInstance can also be called directly with ready objects, bypassing
 * the providers. Each get() makes a new AccountSync, and whether the objects inside it are shared
 * depends on how each provider is bound, not on this class.
 */
package com.belvofen.vpn.account;

import android.content.Context;

import com.belvofen.vpn.core.obs.CrashReporter;
import com.belvofen.vpn.domain.repository.ProfileRepository;
import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.notifications.FcmTokenProvider;
import com.belvofen.vpn.notifications.RemotePushPresenter;
import com.belvofen.vpn.settings.InboxStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AccountSync_Factory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<AdminApi> adminApiProvider;

  private final Provider<InboxStore> inboxStoreProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<FcmTokenProvider> fcmTokenProvider;

  private final Provider<RemotePushPresenter> remotePushPresenterProvider;

  private final Provider<CrashReporter> crashReporterProvider;

  public AccountSync_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AdminApi> adminApiProvider, Provider<InboxStore> inboxStoreProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<FcmTokenProvider> fcmTokenProvider,
      Provider<RemotePushPresenter> remotePushPresenterProvider,
      Provider<CrashReporter> crashReporterProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.adminApiProvider = adminApiProvider;
    this.inboxStoreProvider = inboxStoreProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.fcmTokenProvider = fcmTokenProvider;
    this.remotePushPresenterProvider = remotePushPresenterProvider;
    this.crashReporterProvider = crashReporterProvider;
  }

  @Override
  public AccountSync get() {
    // Providers are asked left to right, context first and crash reporter last. If one throws, the
    // providers after it are never asked and no AccountSync is built.
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), adminApiProvider.get(), inboxStoreProvider.get(), profileRepositoryProvider.get(), fcmTokenProvider.get(), remotePushPresenterProvider.get(), crashReporterProvider.get());
  }

  /**
   * Static entry point with the same effect as the constructor: it stores the eight providers and
   * resolves none of them.
   */
  public static AccountSync_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AdminApi> adminApiProvider, Provider<InboxStore> inboxStoreProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<FcmTokenProvider> fcmTokenProvider,
      Provider<RemotePushPresenter> remotePushPresenterProvider,
      Provider<CrashReporter> crashReporterProvider) {
    return new AccountSync_Factory(contextProvider, settingsRepositoryProvider, adminApiProvider, inboxStoreProvider, profileRepositoryProvider, fcmTokenProvider, remotePushPresenterProvider, crashReporterProvider);
  }

  /**
   * Argument order must match the AccountSync constructor. Every parameter has a distinct type, so
   * a swapped pair fails to compile instead of wiring the wrong object.
   */
  public static AccountSync newInstance(Context context, SettingsRepository settingsRepository,
      AdminApi adminApi, InboxStore inboxStore, ProfileRepository profileRepository,
      FcmTokenProvider fcmTokenProvider, RemotePushPresenter remotePushPresenter,
      CrashReporter crashReporter) {
    return new AccountSync(context, settingsRepository, adminApi, inboxStore, profileRepository, fcmTokenProvider, remotePushPresenter, crashReporter);
  }
}
