/*
 * Injects six dependencies into a VaiaApp by reading each from its Provider and writing it
 * straight into the matching field. The instance method calls every provider in a fixed order on
 * each call, while the static inject methods set a single field from a value the caller already
 * holds. The target fields must be visible from this package for the direct assignments to
 * compile.
 */
package com.belvofen.vpn;

import com.belvofen.vpn.account.VpnSessionTelemetry;
import com.belvofen.vpn.core.obs.CrashReporter;
import com.belvofen.vpn.domain.repository.AdsRepository;
import com.belvofen.vpn.domain.repository.ProfileRepository;
import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.notifications.RemotePushPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaiaApp_MembersInjector implements MembersInjector<VaiaApp> {
  /**
   * Providers are held, not their values, so get runs again on every injectMembers call and each
   * provider decides whether its instance is shared.
   */
  private final Provider<AdsRepository> adsRepositoryProvider;

  private final Provider<CrashReporter> crashReporterProvider;

  private final Provider<RemotePushPresenter> remotePushPresenterProvider;

  private final Provider<VpnSessionTelemetry> vpnSessionTelemetryProvider;

  private final Provider<AdminApi> adminApiProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public VaiaApp_MembersInjector(Provider<AdsRepository> adsRepositoryProvider,
      Provider<CrashReporter> crashReporterProvider,
      Provider<RemotePushPresenter> remotePushPresenterProvider,
      Provider<VpnSessionTelemetry> vpnSessionTelemetryProvider,
      Provider<AdminApi> adminApiProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.adsRepositoryProvider = adsRepositoryProvider;
    this.crashReporterProvider = crashReporterProvider;
    this.remotePushPresenterProvider = remotePushPresenterProvider;
    this.vpnSessionTelemetryProvider = vpnSessionTelemetryProvider;
    this.adminApiProvider = adminApiProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the same argument order.
   */
  public static MembersInjector<VaiaApp> create(Provider<AdsRepository> adsRepositoryProvider,
      Provider<CrashReporter> crashReporterProvider,
      Provider<RemotePushPresenter> remotePushPresenterProvider,
      Provider<VpnSessionTelemetry> vpnSessionTelemetryProvider,
      Provider<AdminApi> adminApiProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new VaiaApp_MembersInjector(adsRepositoryProvider, crashReporterProvider, remotePushPresenterProvider, vpnSessionTelemetryProvider, adminApiProvider, profileRepositoryProvider);
  }

  @Override
  public void injectMembers(VaiaApp instance) {
    // Fields are filled in this order; if a get call throws, later fields stay unset while earlier
    // ones keep their new values.
    injectAdsRepository(instance, adsRepositoryProvider.get());
    injectCrashReporter(instance, crashReporterProvider.get());
    injectRemotePushPresenter(instance, remotePushPresenterProvider.get());
    injectVpnSessionTelemetry(instance, vpnSessionTelemetryProvider.get());
    injectAdminApi(instance, adminApiProvider.get());
    injectProfileRepository(instance, profileRepositoryProvider.get());
  }

  /**
   * Sets only this field from a value the caller supplies; the other five fields are left as they
   * are.
   */
  public static void injectAdsRepository(VaiaApp instance, AdsRepository adsRepository) {
    instance.adsRepository = adsRepository;
  }

  public static void injectCrashReporter(VaiaApp instance, CrashReporter crashReporter) {
    instance.crashReporter = crashReporter;
  }

  public static void injectRemotePushPresenter(VaiaApp instance,
      RemotePushPresenter remotePushPresenter) {
    instance.remotePushPresenter = remotePushPresenter;
  }

  public static void injectVpnSessionTelemetry(VaiaApp instance,
      VpnSessionTelemetry vpnSessionTelemetry) {
    instance.vpnSessionTelemetry = vpnSessionTelemetry;
  }

  public static void injectAdminApi(VaiaApp instance, AdminApi adminApi) {
    instance.adminApi = adminApi;
  }

  public static void injectProfileRepository(VaiaApp instance,
      ProfileRepository profileRepository) {
    instance.profileRepository = profileRepository;
  }
}
