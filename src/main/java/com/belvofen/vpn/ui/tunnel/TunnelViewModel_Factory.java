/*
 * Dagger factory that builds TunnelViewModel from six providers, one for each constructor
 * dependency. The constructor stores the providers, and each get call asks every provider once and
 * hands the six values to newInstance, which calls the TunnelViewModel constructor in the same
 * order.
 */
package com.belvofen.vpn.ui.tunnel;

import android.content.Context;

import com.belvofen.vpn.domain.repository.PackageRepository;
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase;
import com.belvofen.vpn.domain.usecase.ReconnectVpnUseCase;
import com.belvofen.vpn.domain.usecase.UpdateTunnelSettingsUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TunnelViewModel_Factory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<ObserveSettingsUseCase> observeSettingsProvider;

  private final Provider<ObserveSessionUseCase> observeSessionProvider;

  private final Provider<UpdateTunnelSettingsUseCase> updateTunnelProvider;

  private final Provider<ReconnectVpnUseCase> reconnectVpnProvider;

  private final Provider<PackageRepository> packageRepositoryProvider;

  /**
   * Stores the providers without calling them; nothing is resolved until get runs.
   */
  public TunnelViewModel_Factory(Provider<Context> contextProvider,
      Provider<ObserveSettingsUseCase> observeSettingsProvider,
      Provider<ObserveSessionUseCase> observeSessionProvider,
      Provider<UpdateTunnelSettingsUseCase> updateTunnelProvider,
      Provider<ReconnectVpnUseCase> reconnectVpnProvider,
      Provider<PackageRepository> packageRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.observeSettingsProvider = observeSettingsProvider;
    this.observeSessionProvider = observeSessionProvider;
    this.updateTunnelProvider = updateTunnelProvider;
    this.reconnectVpnProvider = reconnectVpnProvider;
    this.packageRepositoryProvider = packageRepositoryProvider;
  }

  /**
   * Builds a new view model on every call; whether its dependencies are shared or fresh depends on
   * how each provider is scoped.
   */
  @Override
  public TunnelViewModel get() {
    // Providers are read in constructor-parameter order, matching newInstance's parameters one for
    // one.
    return newInstance(contextProvider.get(), observeSettingsProvider.get(), observeSessionProvider.get(), updateTunnelProvider.get(), reconnectVpnProvider.get(), packageRepositoryProvider.get());
  }

  /**
   * Static entry point doing the same as the constructor, with the same argument order.
   */
  public static TunnelViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ObserveSettingsUseCase> observeSettingsProvider,
      Provider<ObserveSessionUseCase> observeSessionProvider,
      Provider<UpdateTunnelSettingsUseCase> updateTunnelProvider,
      Provider<ReconnectVpnUseCase> reconnectVpnProvider,
      Provider<PackageRepository> packageRepositoryProvider) {
    return new TunnelViewModel_Factory(contextProvider, observeSettingsProvider, observeSessionProvider, updateTunnelProvider, reconnectVpnProvider, packageRepositoryProvider);
  }

  /**
   * Builds the view model directly from ready values with no providers; the argument order must
   * stay in step with the TunnelViewModel constructor.
   */
  public static TunnelViewModel newInstance(Context context,
      ObserveSettingsUseCase observeSettings, ObserveSessionUseCase observeSession,
      UpdateTunnelSettingsUseCase updateTunnel, ReconnectVpnUseCase reconnectVpn,
      PackageRepository packageRepository) {
    return new TunnelViewModel(context, observeSettings, observeSession, updateTunnel, reconnectVpn, packageRepository);
  }
}
