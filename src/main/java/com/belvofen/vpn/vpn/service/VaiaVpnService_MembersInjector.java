/*
 * Fills the ten dependency fields of VaiaVpnService. The constructor, or create(), stores one
 * provider per dependency. injectMembers then asks each provider for a value and passes it to the
 * matching public static inject method, which assigns the service field directly. Because those
 * static methods are public, a single field can also be set on its own without touching the rest.
 */
package com.belvofen.vpn.vpn.service;

import com.belvofen.vpn.domain.repository.DiagnosticsRepository;
import com.belvofen.vpn.domain.repository.ProfileRepository;
import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.repository.TimeCreditRepository;
import com.belvofen.vpn.vpn.autopilot.SmartRouteSelector;
import com.belvofen.vpn.vpn.binary.NativeBinaryInstaller;
import com.belvofen.vpn.vpn.config.XrayConfigGenerator;
import com.belvofen.vpn.vpn.ipc.VpnStateBus;
import com.belvofen.vpn.vpn.process.ProcessManager;
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VaiaVpnService_MembersInjector implements MembersInjector<VaiaVpnService> {
  /**
   * A provider is called again on every injectMembers call. Whether it hands back a shared object
   * or a new one depends on how that provider is scoped, not on this class.
   */
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TimeCreditRepository> timeCreditRepositoryProvider;

  private final Provider<DiagnosticsRepository> diagnosticsProvider;

  private final Provider<NativeBinaryInstaller> binaryInstallerProvider;

  private final Provider<XrayConfigGenerator> configGeneratorProvider;

  private final Provider<ProcessManager> processManagerProvider;

  private final Provider<ConnectionStatsCollector> statsCollectorProvider;

  private final Provider<VpnStateBus> stateBusProvider;

  private final Provider<SmartRouteSelector> smartRouteSelectorProvider;

  /**
   * Only stores the providers; none is called until injectMembers, so this object can be built
   * before any dependency exists.
   */
  public VaiaVpnService_MembersInjector(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimeCreditRepository> timeCreditRepositoryProvider,
      Provider<DiagnosticsRepository> diagnosticsProvider,
      Provider<NativeBinaryInstaller> binaryInstallerProvider,
      Provider<XrayConfigGenerator> configGeneratorProvider,
      Provider<ProcessManager> processManagerProvider,
      Provider<ConnectionStatsCollector> statsCollectorProvider,
      Provider<VpnStateBus> stateBusProvider,
      Provider<SmartRouteSelector> smartRouteSelectorProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.timeCreditRepositoryProvider = timeCreditRepositoryProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.binaryInstallerProvider = binaryInstallerProvider;
    this.configGeneratorProvider = configGeneratorProvider;
    this.processManagerProvider = processManagerProvider;
    this.statsCollectorProvider = statsCollectorProvider;
    this.stateBusProvider = stateBusProvider;
    this.smartRouteSelectorProvider = smartRouteSelectorProvider;
  }

  /**
   * Static factory that takes the same parameters in the same order as the constructor and returns
   * the object typed as MembersInjector.
   */
  public static MembersInjector<VaiaVpnService> create(
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TimeCreditRepository> timeCreditRepositoryProvider,
      Provider<DiagnosticsRepository> diagnosticsProvider,
      Provider<NativeBinaryInstaller> binaryInstallerProvider,
      Provider<XrayConfigGenerator> configGeneratorProvider,
      Provider<ProcessManager> processManagerProvider,
      Provider<ConnectionStatsCollector> statsCollectorProvider,
      Provider<VpnStateBus> stateBusProvider,
      Provider<SmartRouteSelector> smartRouteSelectorProvider) {
    return new VaiaVpnService_MembersInjector(profileRepositoryProvider, settingsRepositoryProvider, timeCreditRepositoryProvider, diagnosticsProvider, binaryInstallerProvider, configGeneratorProvider, processManagerProvider, statsCollectorProvider, stateBusProvider, smartRouteSelectorProvider);
  }

  @Override
  public void injectMembers(VaiaVpnService instance) {
    // Fields are assigned in declaration order with one provider call each. If a provider throws,
    // the fields before it stay set and the later ones keep their old values.
    injectProfileRepository(instance, profileRepositoryProvider.get());
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectTimeCreditRepository(instance, timeCreditRepositoryProvider.get());
    injectDiagnostics(instance, diagnosticsProvider.get());
    injectBinaryInstaller(instance, binaryInstallerProvider.get());
    injectConfigGenerator(instance, configGeneratorProvider.get());
    injectProcessManager(instance, processManagerProvider.get());
    injectStatsCollector(instance, statsCollectorProvider.get());
    injectStateBus(instance, stateBusProvider.get());
    injectSmartRouteSelector(instance, smartRouteSelectorProvider.get());
  }

  public static void injectProfileRepository(VaiaVpnService instance,
      ProfileRepository profileRepository) {
    // Direct field assignment: the field must be visible to this package, and a later call simply
    // replaces the earlier value.
    instance.profileRepository = profileRepository;
  }

  public static void injectSettingsRepository(VaiaVpnService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectTimeCreditRepository(VaiaVpnService instance,
      TimeCreditRepository timeCreditRepository) {
    instance.timeCreditRepository = timeCreditRepository;
  }

  public static void injectDiagnostics(VaiaVpnService instance, DiagnosticsRepository diagnostics) {
    // When called on its own, this sets only diagnostics and leaves the other nine fields
    // untouched.
    instance.diagnostics = diagnostics;
  }

  public static void injectBinaryInstaller(VaiaVpnService instance,
      NativeBinaryInstaller binaryInstaller) {
    // NativeBinaryInstaller_Factory builds a new installer from a Context on each get(), so
    // sharing one installer depends on how this provider is scoped.
    instance.binaryInstaller = binaryInstaller;
  }

  public static void injectConfigGenerator(VaiaVpnService instance,
      XrayConfigGenerator configGenerator) {
    instance.configGenerator = configGenerator;
  }

  public static void injectProcessManager(VaiaVpnService instance, ProcessManager processManager) {
    // ProcessManager_Factory.get() constructs a new manager on every call, so whether services
    // share a manager depends on this provider's scoping.
    instance.processManager = processManager;
  }

  public static void injectStatsCollector(VaiaVpnService instance,
      ConnectionStatsCollector statsCollector) {
    instance.statsCollector = statsCollector;
  }

  public static void injectStateBus(VaiaVpnService instance, VpnStateBus stateBus) {
    // VpnStateBus_Factory creates a bus per get() from a Context; the object stored here is
    // whatever the stateBus provider returns.
    instance.stateBus = stateBus;
  }

  public static void injectSmartRouteSelector(VaiaVpnService instance,
      SmartRouteSelector smartRouteSelector) {
    // Assigned last by injectMembers, so once that call returns normally all ten fields have been
    // written, though a provider may still have supplied null.
    instance.smartRouteSelector = smartRouteSelector;
  }
}
