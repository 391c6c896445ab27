/*
 * Fills the tile service's six dependency fields from Providers. injectMembers pulls one value
 * from each Provider and hands it to a static setter, which writes it straight into the instance.
 * The setters are public static, so a caller that already holds a value can set a single field
 * without building the injector. Because they assign the fields directly, those fields must be
 * visible within this package.
 */
package com.belvofen.vpn.quicksettings;

import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.repository.TimeCreditRepository;
import com.belvofen.vpn.domain.usecase.ConnectVpnUseCase;
import com.belvofen.vpn.domain.usecase.DisconnectVpnUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase;
import com.belvofen.vpn.domain.usecase.PrepareVpnUseCase;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class VaiaQuickTileService_MembersInjector implements MembersInjector<VaiaQuickTileService> {
  /**
   * Providers are stored rather than values, so each injectMembers call asks get() again; whether
   * repeated calls share instances depends on the Provider bindings.
   */
  private final Provider<ObserveSessionUseCase> observeSessionProvider;

  private final Provider<ConnectVpnUseCase> connectVpnProvider;

  private final Provider<DisconnectVpnUseCase> disconnectVpnProvider;

  private final Provider<PrepareVpnUseCase> prepareVpnProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TimeCreditRepository> timeCreditRepositoryProvider;

  public VaiaQuickTileService_MembersInjector(
      Provider<ObserveSessionUseCase> observeSessionProvider,
      Provider<ConnectVpnUseCase> connectVpnProvider,
      Provider<DisconnectVpnUseCase> disconnectVpnProvider,
      Provider<PrepareVpnUseCase> prepareVpnProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimeCreditRepository> timeCreditRepositoryProvider) {
    this.observeSessionProvider = observeSessionProvider;
    this.connectVpnProvider = connectVpnProvider;
    this.disconnectVpnProvider = disconnectVpnProvider;
    this.prepareVpnProvider = prepareVpnProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.timeCreditRepositoryProvider = timeCreditRepositoryProvider;
  }

  /**
   * Each call builds a new injector that keeps the Providers exactly as given, with no null
   * checks.
   */
  public static MembersInjector<VaiaQuickTileService> create(
      Provider<ObserveSessionUseCase> observeSessionProvider,
      Provider<ConnectVpnUseCase> connectVpnProvider,
      Provider<DisconnectVpnUseCase> disconnectVpnProvider,
      Provider<PrepareVpnUseCase> prepareVpnProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimeCreditRepository> timeCreditRepositoryProvider) {
    return new VaiaQuickTileService_MembersInjector(observeSessionProvider, connectVpnProvider, disconnectVpnProvider, prepareVpnProvider, settingsRepositoryProvider, timeCreditRepositoryProvider);
  }

  @Override
  public void injectMembers(VaiaQuickTileService instance) {
    // Fields are set in this fixed order. If one Provider's get throws, the fields before it stay
    // assigned and the fields after it stay unset.
    injectObserveSession(instance, observeSessionProvider.get());
    injectConnectVpn(instance, connectVpnProvider.get());
    injectDisconnectVpn(instance, disconnectVpnProvider.get());
    injectPrepareVpn(instance, prepareVpnProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectTimeCreditRepository(instance, timeCreditRepositoryProvider.get());
  }

  /**
   * A plain field write with no checks, so passing null clears the field; the other five setters
   * behave the same way.
   */
  public static void injectConnectVpn(VaiaQuickTileService instance, ConnectVpnUseCase connectVpn) {
    instance.connectVpn = connectVpn;
  }

  public static void injectDisconnectVpn(VaiaQuickTileService instance,
      DisconnectVpnUseCase disconnectVpn) {
    instance.disconnectVpn = disconnectVpn;
  }

  public static void injectObserveSession(VaiaQuickTileService instance,
      ObserveSessionUseCase observeSession) {
    instance.observeSession = observeSession;
  }

  public static void injectPrepareVpn(VaiaQuickTileService instance, PrepareVpnUseCase prepareVpn) {
    instance.prepareVpn = prepareVpn;
  }

  public static void injectSettingsRepository(VaiaQuickTileService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectTimeCreditRepository(VaiaQuickTileService instance,
      TimeCreditRepository timeCreditRepository) {
    instance.timeCreditRepository = timeCreditRepository;
  }
}
