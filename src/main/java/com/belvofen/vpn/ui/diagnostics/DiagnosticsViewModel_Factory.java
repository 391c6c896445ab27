/*
 * Creates DiagnosticsViewModel instances from Providers for a Context and four dependencies. get
 * resolves each provider on every call and passes the values to newInstance, which calls the view
 * model constructor. create is a static alternative to the constructor that takes the same
 * providers in the same order.
 */
package com.belvofen.vpn.ui.diagnostics;

import android.content.Context;

import com.belvofen.vpn.domain.repository.AdsRepository;
import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.repository.VpnController;
import com.belvofen.vpn.network.AdminApi;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Implements the raw Factory type, while get narrows its return to DiagnosticsViewModel.
 */
public final class DiagnosticsViewModel_Factory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<VpnController> vpnControllerProvider;

  private final Provider<AdsRepository> adsRepositoryProvider;

  private final Provider<AdminApi> adminApiProvider;

  public DiagnosticsViewModel_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<VpnController> vpnControllerProvider, Provider<AdsRepository> adsRepositoryProvider,
      Provider<AdminApi> adminApiProvider) {
    this.contextProvider = contextProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.vpnControllerProvider = vpnControllerProvider;
    this.adsRepositoryProvider = adsRepositoryProvider;
    this.adminApiProvider = adminApiProvider;
  }

  /**
   * Each call asks all five providers again and builds a new view model. Shared instances come
   * only from the providers' own scoping.
   */
  @Override
  public DiagnosticsViewModel get() {
    return newInstance(contextProvider.get(), settingsRepositoryProvider.get(), vpnControllerProvider.get(), adsRepositoryProvider.get(), adminApiProvider.get());
  }

  public static DiagnosticsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<VpnController> vpnControllerProvider, Provider<AdsRepository> adsRepositoryProvider,
      Provider<AdminApi> adminApiProvider) {
    return new DiagnosticsViewModel_Factory(contextProvider, settingsRepositoryProvider, vpnControllerProvider, adsRepositoryProvider, adminApiProvider);
  }

  /**
   * The order context, settings, VPN controller, ads, admin API must match the
   * DiagnosticsViewModel constructor.
   */
  public static DiagnosticsViewModel newInstance(Context context,
      SettingsRepository settingsRepository, VpnController vpnController,
      AdsRepository adsRepository, AdminApi adminApi) {
    return new DiagnosticsViewModel(context, settingsRepository, vpnController, adsRepository, adminApi);
  }
}
