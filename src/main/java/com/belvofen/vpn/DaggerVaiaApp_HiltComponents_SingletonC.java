/*
 * Builds and wires the app's object graph: a root component creates application-wide objects on
 * first request and keeps one of each, and nested components for retained activities, activities,
 * fragments, views, services and ViewModels reach back into it for those shared objects. Each
 * application-wide binding sits behind a DoubleCheck-wrapped SwitchingProvider whose integer id
 * selects one constructor or factory call, so nothing is built until the first get() and later
 * calls return the cached object. Child components are made through builders that receive their
 * parent component objects and require their Android argument before build. Use case objects are
 * never cached: a new one is made each time a service or ViewModel is built, wrapping the shared
 * repositories. ViewModels are found by class name through two parallel maps, one listing the keys
 * and one holding the providers.
 */
package com.belvofen.vpn;

import kotlinx.coroutines.CoroutineScope;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import com.belvofen.vpn.account.AccountSync;
import com.belvofen.vpn.account.VpnSessionTelemetry;
import com.belvofen.vpn.ads.AdsRepositoryImpl;
import com.belvofen.vpn.ads.StubAdProvider;
import com.belvofen.vpn.ads.di.AdProviderModule_ProvideAdProviderFactory;
import com.belvofen.vpn.core.obs.CrashReporter;
import com.belvofen.vpn.core.push.PushTokens;
import com.belvofen.vpn.data.AccountRepositoryImpl;
import com.belvofen.vpn.data.LocalDataWiper;
import com.belvofen.vpn.data.PackageRepositoryImpl;
import com.belvofen.vpn.data.ProfileRepositoryImpl;
import com.belvofen.vpn.data.TimeCreditRepositoryImpl;
import com.belvofen.vpn.di.AppModule_ProvideApplicationScopeFactory;
import com.belvofen.vpn.di.AppModule_ProvideDefaultDispatcherFactory;
import com.belvofen.vpn.di.ObservabilityModule_ProvideCrashReporterFactory;
import com.belvofen.vpn.domain.repository.AccountRepository;
import com.belvofen.vpn.domain.repository.AdProvider;
import com.belvofen.vpn.domain.repository.AdsRepository;
import com.belvofen.vpn.domain.repository.DiagnosticsRepository;
import com.belvofen.vpn.domain.repository.PackageRepository;
import com.belvofen.vpn.domain.repository.ProfileRepository;
import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.repository.TimeCreditRepository;
import com.belvofen.vpn.domain.repository.VpnController;
import com.belvofen.vpn.domain.usecase.ConnectVpnUseCase;
import com.belvofen.vpn.domain.usecase.DeleteAccountUseCase;
import com.belvofen.vpn.domain.usecase.DisconnectVpnUseCase;
import com.belvofen.vpn.domain.usecase.EarnTimeUseCase;
import com.belvofen.vpn.domain.usecase.GetProfilesUseCase;
import com.belvofen.vpn.domain.usecase.ObserveLogsUseCase;
import com.belvofen.vpn.domain.usecase.ObserveRemainingTimeUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase;
import com.belvofen.vpn.domain.usecase.ObserveTimeHistoryUseCase;
import com.belvofen.vpn.domain.usecase.PrepareVpnUseCase;
import com.belvofen.vpn.domain.usecase.ReconnectVpnUseCase;
import com.belvofen.vpn.domain.usecase.RefreshSubscriptionUseCase;
import com.belvofen.vpn.domain.usecase.SelectProfileUseCase;
import com.belvofen.vpn.domain.usecase.ShowInterstitialUseCase;
import com.belvofen.vpn.domain.usecase.UpdatePreferencesUseCase;
import com.belvofen.vpn.domain.usecase.UpdateTunnelSettingsUseCase;
import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.network.ClientUserAgent;
import com.belvofen.vpn.network.OutboundQueue;
import com.belvofen.vpn.network.SubscriptionGateway;
import com.belvofen.vpn.network.SubscriptionParser;
import com.belvofen.vpn.network.di.NetworkModule_ProvideOkHttpClientFactory;
import com.belvofen.vpn.network.di.NetworkModule_ProvideOutboundQueueFactory;
import com.belvofen.vpn.network.update.ApkDownloader;
import com.belvofen.vpn.network.update.AppUpdateRepository;
import com.belvofen.vpn.notifications.AppUpdatedReceiver;
import com.belvofen.vpn.notifications.AppUpdatedReceiver_MembersInjector;
import com.belvofen.vpn.notifications.FcmTokenProvider;
import com.belvofen.vpn.notifications.PremiumReminderReceiver;
import com.belvofen.vpn.notifications.PremiumReminderReceiver_MembersInjector;
import com.belvofen.vpn.notifications.PremiumReminderScheduler;
import com.belvofen.vpn.notifications.RemotePushPresenter;
import com.belvofen.vpn.notifications.VaiaFirebaseMessagingService;
import com.belvofen.vpn.notifications.VaiaFirebaseMessagingService_MembersInjector;
import com.belvofen.vpn.quicksettings.VaiaQuickTileService;
import com.belvofen.vpn.quicksettings.VaiaQuickTileService_MembersInjector;
import com.belvofen.vpn.settings.DiagnosticsRepositoryImpl;
import com.belvofen.vpn.settings.InboxStore;
import com.belvofen.vpn.settings.SettingsRepositoryImpl;
import com.belvofen.vpn.settings.store.MultiProcessStore;
import com.belvofen.vpn.ui.diagnostics.ConnectionCheckViewModel;
import com.belvofen.vpn.ui.diagnostics.ConnectionCheckViewModel_HiltModules;
import com.belvofen.vpn.ui.diagnostics.ConnectionCheckViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.diagnostics.ConnectionCheckViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.diagnostics.DiagnosticsViewModel;
import com.belvofen.vpn.ui.diagnostics.DiagnosticsViewModel_HiltModules;
import com.belvofen.vpn.ui.diagnostics.DiagnosticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.diagnostics.DiagnosticsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.earn.EarnViewModel;
import com.belvofen.vpn.ui.earn.EarnViewModel_HiltModules;
import com.belvofen.vpn.ui.earn.EarnViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.earn.EarnViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.home.HomeViewModel;
import com.belvofen.vpn.ui.home.HomeViewModel_HiltModules;
import com.belvofen.vpn.ui.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.inbox.InboxViewModel;
import com.belvofen.vpn.ui.inbox.InboxViewModel_HiltModules;
import com.belvofen.vpn.ui.inbox.InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.inbox.InboxViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.more.InfoViewModel;
import com.belvofen.vpn.ui.more.InfoViewModel_HiltModules;
import com.belvofen.vpn.ui.more.InfoViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.more.InfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.more.LegalViewModel;
import com.belvofen.vpn.ui.more.LegalViewModel_HiltModules;
import com.belvofen.vpn.ui.more.LegalViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.more.LegalViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.profiles.ProfilesViewModel;
import com.belvofen.vpn.ui.profiles.ProfilesViewModel_HiltModules;
import com.belvofen.vpn.ui.profiles.ProfilesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.profiles.ProfilesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.settings.PremiumViewModel;
import com.belvofen.vpn.ui.settings.PremiumViewModel_HiltModules;
import com.belvofen.vpn.ui.settings.PremiumViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.settings.PremiumViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.settings.SettingsViewModel;
import com.belvofen.vpn.ui.settings.SettingsViewModel_HiltModules;
import com.belvofen.vpn.ui.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.tunnel.TunnelViewModel;
import com.belvofen.vpn.ui.tunnel.TunnelViewModel_HiltModules;
import com.belvofen.vpn.ui.tunnel.TunnelViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.tunnel.TunnelViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.ui.update.UpdateViewModel;
import com.belvofen.vpn.ui.update.UpdateViewModel_HiltModules;
import com.belvofen.vpn.ui.update.UpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.belvofen.vpn.ui.update.UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.belvofen.vpn.vpn.VpnControllerImpl;
import com.belvofen.vpn.vpn.autopilot.SmartRouteSelector;
import com.belvofen.vpn.vpn.binary.NativeBinaryInstaller;
import com.belvofen.vpn.vpn.config.XrayConfigGenerator;
import com.belvofen.vpn.vpn.ipc.VpnStateBus;
import com.belvofen.vpn.vpn.process.ProcessManager;
import com.belvofen.vpn.vpn.service.BootReceiver;
import com.belvofen.vpn.vpn.service.BootReceiver_MembersInjector;
import com.belvofen.vpn.vpn.service.VaiaVpnService;
import com.belvofen.vpn.vpn.service.VaiaVpnService_MembersInjector;
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Outer holder for all component classes. Each Builder from builder() makes a separate
 * SingletonCImpl on build, and each SingletonCImpl has its own cached objects, so two root
 * components never share singletons.
 */
public final class DaggerVaiaApp_HiltComponents_SingletonC
{

  /**
   * Private and empty, so the outer class itself is never instantiated; builder() is the only
   * entry point.
   */
  private DaggerVaiaApp_HiltComponents_SingletonC()
  {
  }

  /**
   * Returns a new Builder on every call, so no builder state carries over between two root
   * components.
   */
  public static Builder builder()
  {
    return new Builder();
  }

  public static final class Builder
  {

    /**
     * Stays null until applicationContextModule() is called; build() treats null as a missing
     * requirement.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder()
    {
    }

    /**
     * A null argument throws NullPointerException here, at once, not later at build time. A second
     * call replaces the earlier module. Returns this so the setter and build() can be chained.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModuleParam)
    {
      this.applicationContextModule = Objects.requireNonNull(applicationContextModuleParam);
      return this;
    }

    /**
     * Throws IllegalStateException through checkBuilderRequirement if applicationContextModule()
     * was never called. The module is the only source of the Context that many switch cases below
     * pass to constructors, so the root component cannot exist without it.
     */
    public VaiaApp_HiltComponents.SingletonC build()
    {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Root component. It keeps one provider field per application-wide binding, fills them all in
   * its constructor, and injects the application and the receivers. Child components hold a
   * reference to it and read its provider fields directly, which is how every scope below ends up
   * sharing one instance of each repository, client and store.
   */
  public static final class SingletonCImpl extends VaiaApp_HiltComponents.SingletonC
  {

    /**
     * Each provider field below is assigned exactly once, in initialize or initialize2, to a
     * DoubleCheck around a SwitchingProvider; the id given there decides which object the field
     * yields. The fields are raw types, so every get() result is cast at the call site, and a cast
     * that does not match the object built for that id throws ClassCastException.
     */
    private dagger.internal.Provider accountRepositoryImplProvider;

    private dagger.internal.Provider accountSyncProvider;

    private dagger.internal.Provider adminApiProvider;

    private dagger.internal.Provider adsRepositoryImplProvider;

    private dagger.internal.Provider apkDownloaderProvider;

    private dagger.internal.Provider appUpdateRepositoryProvider;

    private dagger.internal.Provider clientUserAgentProvider;

    private dagger.internal.Provider connectionStatsCollectorProvider;

    private dagger.internal.Provider diagnosticsRepositoryImplProvider;

    private dagger.internal.Provider fcmTokenProvider;

    private dagger.internal.Provider inboxStoreProvider;

    private dagger.internal.Provider localDataWiperProvider;

    private dagger.internal.Provider multiProcessStoreProvider;

    private dagger.internal.Provider nativeBinaryInstallerProvider;

    private dagger.internal.Provider packageRepositoryImplProvider;

    private dagger.internal.Provider premiumReminderSchedulerProvider;

    private dagger.internal.Provider processManagerProvider;

    private dagger.internal.Provider profileRepositoryImplProvider;

    private dagger.internal.Provider provideAdProvider;

    private dagger.internal.Provider provideApplicationScopeProvider;

    private dagger.internal.Provider provideCrashReporterProvider;

    private dagger.internal.Provider provideOkHttpClientProvider;

    private dagger.internal.Provider provideOutboundQueueProvider;

    private dagger.internal.Provider remotePushPresenterProvider;

    private dagger.internal.Provider settingsRepositoryImplProvider;

    private dagger.internal.Provider smartRouteSelectorProvider;

    private dagger.internal.Provider stubAdProvider;

    private dagger.internal.Provider subscriptionGatewayProvider;

    private dagger.internal.Provider subscriptionParserProvider;

    private dagger.internal.Provider timeCreditRepositoryImplProvider;

    private dagger.internal.Provider vpnControllerImplProvider;

    private dagger.internal.Provider vpnSessionTelemetryProvider;

    private dagger.internal.Provider vpnStateBusProvider;

    private dagger.internal.Provider xrayConfigGeneratorProvider;

    /**
     * Aliases this so it can be passed to SwitchingProvider and child builders. Field initializers
     * run before the constructor body, so the alias is already set when initialize reads it.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Kept so a SwitchingProvider can pull the application Context from it each time a binding
     * needs one; the Context is fetched anew per case rather than cached in a field.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Only stores the module and assigns providers; no application object is built here. Both
     * initialize steps must finish before any provider's get(), because a SwitchingProvider reads
     * the other provider fields of this component when it runs, and a field still null at that
     * point would throw NullPointerException.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam)
    {

      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);

    }

    /**
     * Assignment order follows the dependency chain, for example stubAdProvider (id 2) before
     * provideAdProvider (id 1) before adsRepositoryImplProvider (id 0), yet since get() is
     * deferred the order only matters if a provider were called during setup. DoubleCheck keeps
     * the first result, so each switch case builds its object at most once per root component and
     * every later get() returns that same object.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam)
    {
      this.stubAdProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 2));
      this.provideAdProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 1));
      this.adsRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 0));
      this.provideCrashReporterProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 3));
      this.inboxStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 5));
      this.remotePushPresenterProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 4));
      this.provideApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 7));
      this.multiProcessStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 10));
      this.settingsRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 9));
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 13));
      this.provideOutboundQueueProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 14));
      this.clientUserAgentProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 15));
      this.adminApiProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 12));
      this.timeCreditRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 11));
      this.vpnStateBusProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 16));
      this.vpnControllerImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 8));
      this.vpnSessionTelemetryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 6));
      this.subscriptionParserProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 19));
      this.subscriptionGatewayProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 18));
      this.profileRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 17));
      this.connectionStatsCollectorProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 20));
      this.fcmTokenProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 22));
      this.accountSyncProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 21));
      this.premiumReminderSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 23));
      this.diagnosticsRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 24));
    }

    /**
     * Covers ids 25 to 33; with initialize, which covers ids 0 to 24, all 34 provider fields are
     * assigned, each to one id. localDataWiperProvider (id 26) is set before
     * accountRepositoryImplProvider (id 25), the binding that depends on it, matching the
     * dependency-first order used above.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam)
    {
      this.localDataWiperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 26));
      this.accountRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 25));
      this.packageRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 27));
      this.appUpdateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 28));
      this.apkDownloaderProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 29));
      this.nativeBinaryInstallerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 30));
      this.xrayConfigGeneratorProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 31));
      this.processManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 32));
      this.smartRouteSelectorProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 33));
    }

    /**
     * Sets the receiver's presenter to the shared RemotePushPresenter, the same instance VaiaApp
     * and the messaging service get. Returns its argument, though the public wrapper below ignores
     * the result.
     */
    private AppUpdatedReceiver injectAppUpdatedReceiver2(AppUpdatedReceiver instance)
    {
      AppUpdatedReceiver_MembersInjector.injectPresenter(instance,
        (RemotePushPresenter) remotePushPresenterProvider.get());
      return instance;
    }

    /**
     * BootReceiver here and PremiumReminderReceiver in the next method both receive the one
     * SettingsRepositoryImpl object, typed as the SettingsRepository interface their injectors
     * expect.
     */
    private BootReceiver injectBootReceiver2(BootReceiver instance)
    {
      BootReceiver_MembersInjector.injectSettingsRepository(instance,
        (SettingsRepository) settingsRepositoryImplProvider.get());
      return instance;
    }

    private PremiumReminderReceiver injectPremiumReminderReceiver2(PremiumReminderReceiver instance)
    {
      PremiumReminderReceiver_MembersInjector.injectSettingsRepository(instance,
        (SettingsRepository) settingsRepositoryImplProvider.get());
      return instance;
    }

    /**
     * Injects six application-wide objects into the Application. Any get() here that is the first
     * request for its binding builds it on the spot, so this call can construct large parts of the
     * graph: VpnSessionTelemetry alone pulls in the application scope, VpnControllerImpl,
     * SettingsRepositoryImpl, TimeCreditRepositoryImpl, VpnStateBus, AdminApi and their
     * dependencies. Order among the calls does not change which objects are made, only when.
     */
    private VaiaApp injectVaiaApp2(VaiaApp instance)
    {
      VaiaApp_MembersInjector.injectAdsRepository(instance, (AdsRepository) adsRepositoryImplProvider.get());
      VaiaApp_MembersInjector.injectCrashReporter(instance, (CrashReporter) provideCrashReporterProvider.get());
      VaiaApp_MembersInjector.injectRemotePushPresenter(instance,
        (RemotePushPresenter) remotePushPresenterProvider.get());
      VaiaApp_MembersInjector.injectVpnSessionTelemetry(instance,
        (VpnSessionTelemetry) vpnSessionTelemetryProvider.get());
      VaiaApp_MembersInjector.injectAdminApi(instance, (AdminApi) adminApiProvider.get());
      VaiaApp_MembersInjector.injectProfileRepository(instance,
        (ProfileRepository) profileRepositoryImplProvider.get());
      return instance;
    }

    /**
     * Not cached: every call returns a new ObserveSessionUseCase, but each one wraps the single
     * VpnControllerImpl, so all observers read the same session source. Though private, it is
     * reached from ServiceCImpl and ViewModelCImpl through their singletonCImpl reference, as
     * nested classes of the same outer class may do.
     */
    private ObserveSessionUseCase observeSessionUseCase()
    {
      return new ObserveSessionUseCase((VpnController) vpnControllerImplProvider.get());
    }

    /**
     * No value is contributed to this set, so the fragment context behavior stays at the library's
     * default.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix()
    {
      return Collections.emptySet();
    }

    /**
     * Each public inject method below hands its argument to the private helper of the same name
     * and drops the return value; callers rely only on the fields being set on the instance they
     * passed in.
     */
    @Override
    public void injectAppUpdatedReceiver(AppUpdatedReceiver appUpdatedReceiver)
    {
      injectAppUpdatedReceiver2(appUpdatedReceiver);
    }

    @Override
    public void injectBootReceiver(BootReceiver bootReceiver)
    {
      injectBootReceiver2(bootReceiver);
    }

    @Override
    public void injectPremiumReminderReceiver(
      PremiumReminderReceiver premiumReminderReceiver)
    {
      injectPremiumReminderReceiver2(premiumReminderReceiver);
    }

    @Override
    public void injectVaiaApp(VaiaApp vaiaApp)
    {
      injectVaiaApp2(vaiaApp);
    }

    /**
     * Each call makes a new builder, and each build of it a new ActivityRetainedCImpl; only this
     * root component is shared between them.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder()
    {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Same pattern for services: one ServiceCImpl per build, all reading this component's cached
     * objects.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder()
    {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Returns the concrete class rather than the VpnController interface, yet it is the very
     * object every VpnController consumer in this file receives, since all of them read
     * vpnControllerImplProvider.
     */
    @Override
    public VpnControllerImpl vpnController()
    {
      return (VpnControllerImpl) vpnControllerImplProvider.get();
    }

    /**
     * One provider class stands in for all 34 application bindings; the id passed at construction
     * picks the case that get() runs. It caches nothing itself, so calling get() on a bare
     * instance would build a new object each time; sharing comes only from the DoubleCheck around
     * each instance stored in the fields.
     */
    public static final class SwitchingProvider<T> implements dagger.internal.Provider
    {

      private final SingletonCImpl singletonCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id)
      {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get()
      {
        // An id with no case falls to default and throws AssertionError carrying the id, so every
        // id handed to a SwitchingProvider in initialize or initialize2 needs a matching case
        // here.
        switch (id)
        {
          // Reading provideAdProvider cascades: id 1 asks for id 2, so the first AdsRepository
          // request builds StubAdProvider, then the AdProvider, then this repository, in that
          // order.
          case 0:
          // com.belvofen.vpn.ads.AdsRepositoryImpl
          return (T) new AdsRepositoryImpl((AdProvider) singletonCImpl.provideAdProvider.get());

          // The module method receives the concrete StubAdProvider from id 2 and returns it as an
          // AdProvider, which id 0 then consumes.
          case 1:
          // com.belvofen.vpn.domain.repository.AdProvider
          return (T) AdProviderModule_ProvideAdProviderFactory.provideAdProvider((StubAdProvider) singletonCImpl.stubAdProvider.get());

          case 2:
          // com.belvofen.vpn.ads.StubAdProvider
          return (T) new StubAdProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Needs no arguments; the reporter comes from the module method alone, then DoubleCheck
          // keeps it for VaiaApp and AccountSync.
          case 3:
          // com.belvofen.vpn.core.obs.CrashReporter
          return (T) ObservabilityModule_ProvideCrashReporterFactory.provideCrashReporter();

          // The InboxStore passed here is the same object AccountSync, LocalDataWiper, the
          // messaging service and the inbox and main ViewModels receive, so all of them operate on
          // one store instance.
          case 4:
          // com.belvofen.vpn.notifications.RemotePushPresenter
          return (T) new RemotePushPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (InboxStore) singletonCImpl.inboxStoreProvider.get());

          case 5:
          // com.belvofen.vpn.settings.InboxStore
          return (T) new InboxStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // observeSessionUseCase() is the only argument built fresh; the scope, settings
          // repository and AdminApi are singletons. Resolving this binding therefore also
          // constructs VpnControllerImpl, through the use case, if it did not exist yet.
          case 6:
          // com.belvofen.vpn.account.VpnSessionTelemetry
          return (T) new VpnSessionTelemetry((CoroutineScope) singletonCImpl.provideApplicationScopeProvider.get(), singletonCImpl.observeSessionUseCase(), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (AdminApi) singletonCImpl.adminApiProvider.get());

          case 7:
          // This binding has no type line above it. The object it returns is cast to CoroutineScope where
          // VpnSessionTelemetry (case 6) and SettingsViewModel use it. It is built on the default
          // dispatcher from AppModule, so both consumers get the same scope object through
          // provideApplicationScopeProvider.
          return (T) AppModule_ProvideApplicationScopeFactory.provideApplicationScope(AppModule_ProvideDefaultDispatcherFactory.provideDefaultDispatcher());

          // Needs three singletons: settings, time credit and VpnStateBus. VaiaVpnService is
          // injected with the same VpnStateBus object, so the controller and the service hold one
          // shared bus instance.
          case 8:
          // com.belvofen.vpn.vpn.VpnControllerImpl
          return (T) new VpnControllerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (TimeCreditRepository) singletonCImpl.timeCreditRepositoryImplProvider.get(), (VpnStateBus) singletonCImpl.vpnStateBusProvider.get());

          // The MultiProcessStore from id 10 is shared: TimeCreditRepositoryImpl,
          // ProfileRepositoryImpl, DiagnosticsRepositoryImpl and LocalDataWiper receive this same
          // object.
          case 9:
          // com.belvofen.vpn.settings.SettingsRepositoryImpl
          return (T) new SettingsRepositoryImpl((MultiProcessStore) singletonCImpl.multiProcessStoreProvider.get());

          case 10:
          // com.belvofen.vpn.settings.store.MultiProcessStore
          return (T) new MultiProcessStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Depends on settings, the store and AdminApi, none of which depends back on time
          // credit, so resolving it never asks for itself again.
          case 11:
          // com.belvofen.vpn.data.TimeCreditRepositoryImpl
          return (T) new TimeCreditRepositoryImpl((SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (MultiProcessStore) singletonCImpl.multiProcessStoreProvider.get(), (AdminApi) singletonCImpl.adminApiProvider.get());

          // AdminApi, AppUpdateRepository (id 28) and ApkDownloader (id 29) all receive the same
          // OkHttpClient and ClientUserAgent, so a change to how either is built affects all
          // three.
          case 12:
          // com.belvofen.vpn.network.AdminApi
          return (T) new AdminApi((OkHttpClient) singletonCImpl.provideOkHttpClientProvider.get(), (OutboundQueue) singletonCImpl.provideOutboundQueueProvider.get(), (ClientUserAgent) singletonCImpl.clientUserAgentProvider.get());

          // Built from the application Context only; the resulting client is the single one shared
          // by the network consumers listed above.
          case 13:
          // okhttp3.OkHttpClient
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // The same OutboundQueue object also goes to LocalDataWiper (id 26), so both work on one
          // queue.
          case 14:
          // com.belvofen.vpn.network.OutboundQueue
          return (T) NetworkModule_ProvideOutboundQueueFactory.provideOutboundQueue(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Also a singleton; AppUpdateRepository and ApkDownloader receive this same object
          // alongside AdminApi.
          case 15:
          // com.belvofen.vpn.network.ClientUserAgent
          return (T) new ClientUserAgent(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // VpnControllerImpl and VaiaVpnService receive this one instance.
          case 16:
          // com.belvofen.vpn.vpn.ipc.VpnStateBus
          return (T) new VpnStateBus(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Shares AdminApi, settings and the store with the other repositories, and adds
          // SubscriptionGateway, whose only non-Context dependency is the no-argument
          // SubscriptionParser of id 19.
          case 17:
          // com.belvofen.vpn.data.ProfileRepositoryImpl
          return (T) new ProfileRepositoryImpl((AdminApi) singletonCImpl.adminApiProvider.get(), (SubscriptionGateway) singletonCImpl.subscriptionGatewayProvider.get(), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (MultiProcessStore) singletonCImpl.multiProcessStoreProvider.get());

          case 18:
          // com.belvofen.vpn.network.SubscriptionGateway
          return (T) new SubscriptionGateway(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (SubscriptionParser) singletonCImpl.subscriptionParserProvider.get());

          // Though built with no arguments, ids 19 and 20 are still cached by DoubleCheck; for
          // example one ConnectionStatsCollector serves VaiaVpnService and the ConnectionCheck,
          // Home and Profiles ViewModels.
          case 19:
          // com.belvofen.vpn.network.SubscriptionParser
          return (T) new SubscriptionParser();

          case 20:
          // com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
          return (T) new ConnectionStatsCollector();

          // With eight dependencies this case has the most arguments in this switch; its first
          // get() may construct InboxStore, ProfileRepositoryImpl, FcmTokenProvider,
          // RemotePushPresenter and CrashReporter if nothing requested them earlier. Only
          // MainViewModel asks for AccountSync in this file.
          case 21:
          // com.belvofen.vpn.account.AccountSync
          return (T) new AccountSync(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (AdminApi) singletonCImpl.adminApiProvider.get(), (InboxStore) singletonCImpl.inboxStoreProvider.get(), (ProfileRepository) singletonCImpl.profileRepositoryImplProvider.get(), (FcmTokenProvider) singletonCImpl.fcmTokenProvider.get(), (RemotePushPresenter) singletonCImpl.remotePushPresenterProvider.get(), (CrashReporter) singletonCImpl.provideCrashReporterProvider.get());

          // One object for two types: AccountSync receives it as FcmTokenProvider and
          // AccountRepositoryImpl as PushTokens.
          case 22:
          // com.belvofen.vpn.notifications.FcmTokenProvider
          return (T) new FcmTokenProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 23:
          // com.belvofen.vpn.notifications.PremiumReminderScheduler
          return (T) new PremiumReminderScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 24:
          // com.belvofen.vpn.settings.DiagnosticsRepositoryImpl
          return (T) new DiagnosticsRepositoryImpl((MultiProcessStore) singletonCImpl.multiProcessStoreProvider.get());

          // fcmTokenProvider is read here as PushTokens, the same object AccountSync gets typed as
          // FcmTokenProvider; the cast succeeds only when FcmTokenProvider implements PushTokens,
          // otherwise this case throws ClassCastException. Building this repository also brings in
          // VpnControllerImpl and LocalDataWiper.
          case 25:
          // com.belvofen.vpn.data.AccountRepositoryImpl
          return (T) new AccountRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (AdminApi) singletonCImpl.adminApiProvider.get(), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (VpnController) singletonCImpl.vpnControllerImplProvider.get(), (LocalDataWiper) singletonCImpl.localDataWiperProvider.get(), (PushTokens) singletonCImpl.fcmTokenProvider.get());

          // Takes the store, inbox, AdminApi and outbound queue singletons, the same objects other
          // bindings hold, so anything it changes through them is visible to every other holder.
          case 26:
          // com.belvofen.vpn.data.LocalDataWiper
          return (T) new LocalDataWiper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (MultiProcessStore) singletonCImpl.multiProcessStoreProvider.get(), (InboxStore) singletonCImpl.inboxStoreProvider.get(), (AdminApi) singletonCImpl.adminApiProvider.get(), (OutboundQueue) singletonCImpl.provideOutboundQueueProvider.get());

          // Only TunnelViewModel asks for this repository, so it is built on the first
          // TunnelViewModel creation.
          case 27:
          // com.belvofen.vpn.data.PackageRepositoryImpl
          return (T) new PackageRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // This case and the next share one OkHttpClient and ClientUserAgent; only
          // UpdateViewModel consumes either of them.
          case 28:
          // com.belvofen.vpn.network.update.AppUpdateRepository
          return (T) new AppUpdateRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (OkHttpClient) singletonCImpl.provideOkHttpClientProvider.get(), (ClientUserAgent) singletonCImpl.clientUserAgentProvider.get());

          case 29:
          // com.belvofen.vpn.network.update.ApkDownloader
          return (T) new ApkDownloader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (OkHttpClient) singletonCImpl.provideOkHttpClientProvider.get(), (ClientUserAgent) singletonCImpl.clientUserAgentProvider.get());

          // Ids 30 to 33 are consumed only by VaiaVpnService injection in this file.
          case 30:
          // com.belvofen.vpn.vpn.binary.NativeBinaryInstaller
          return (T) new NativeBinaryInstaller(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // The three no-argument cases that follow still yield one cached object each through
          // their DoubleCheck wrappers.
          case 31:
          // com.belvofen.vpn.vpn.config.XrayConfigGenerator
          return (T) new XrayConfigGenerator();

          case 32:
          // com.belvofen.vpn.vpn.process.ProcessManager
          return (T) new ProcessManager();

          case 33:
          // com.belvofen.vpn.vpn.autopilot.SmartRouteSelector
          return (T) new SmartRouteSelector();

          default:
          throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-service component. It caches nothing of its own: singletons come from singletonCImpl, and
   * every use case below is created fresh for each injection.
   */
  public static final class ServiceCImpl extends VaiaApp_HiltComponents.ServiceC
  {

    private final ServiceCImpl serviceCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam)
    {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Built the same way as ViewModelCImpl.connectVpnUseCase; each call yields a new use case over
     * the shared controller, time credit and settings singletons.
     */
    private ConnectVpnUseCase connectVpnUseCase()
    {
      return new ConnectVpnUseCase((VpnController) singletonCImpl.vpnControllerImplProvider.get(), (TimeCreditRepository) singletonCImpl.timeCreditRepositoryImplProvider.get(), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
    }

    /**
     * New object per call, wrapping the one VpnControllerImpl.
     */
    private DisconnectVpnUseCase disconnectVpnUseCase()
    {
      return new DisconnectVpnUseCase((VpnController) singletonCImpl.vpnControllerImplProvider.get());
    }

    /**
     * Four singletons and no use cases; these are the same AdminApi, settings, inbox and presenter
     * objects the application and ViewModels hold.
     */
    private VaiaFirebaseMessagingService injectVaiaFirebaseMessagingService2(
      VaiaFirebaseMessagingService instance)
    {
      VaiaFirebaseMessagingService_MembersInjector.injectAdminApi(instance,
        (AdminApi) singletonCImpl.adminApiProvider.get());
      VaiaFirebaseMessagingService_MembersInjector.injectSettingsRepository(instance,
        (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
      VaiaFirebaseMessagingService_MembersInjector.injectInboxStore(instance,
        (InboxStore) singletonCImpl.inboxStoreProvider.get());
      VaiaFirebaseMessagingService_MembersInjector.injectRemotePushPresenter(instance,
        (RemotePushPresenter) singletonCImpl.remotePushPresenterProvider.get());
      return instance;
    }

    /**
     * Each use case argument is a new object for this injection, so the tile service owns its own
     * ObserveSession, Connect, Disconnect and Prepare instances while sharing the controller
     * beneath them with the app's screens.
     */
    private VaiaQuickTileService injectVaiaQuickTileService2(VaiaQuickTileService instance)
    {
      VaiaQuickTileService_MembersInjector.injectObserveSession(instance,
        singletonCImpl.observeSessionUseCase());
      VaiaQuickTileService_MembersInjector.injectConnectVpn(instance, connectVpnUseCase());
      VaiaQuickTileService_MembersInjector.injectDisconnectVpn(instance, disconnectVpnUseCase());
      VaiaQuickTileService_MembersInjector.injectPrepareVpn(instance, prepareVpnUseCase());
      VaiaQuickTileService_MembersInjector.injectSettingsRepository(instance,
        (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
      VaiaQuickTileService_MembersInjector.injectTimeCreditRepository(instance,
        (TimeCreditRepository) singletonCImpl.timeCreditRepositoryImplProvider.get());
      return instance;
    }

    /**
     * Ten singletons and no per-injection objects; each is the same instance other consumers of
     * this root receive, including the VpnStateBus also held by VpnControllerImpl and the
     * ConnectionStatsCollector read by several ViewModels.
     */
    private VaiaVpnService injectVaiaVpnService2(VaiaVpnService instance)
    {
      VaiaVpnService_MembersInjector.injectProfileRepository(instance,
        (ProfileRepository) singletonCImpl.profileRepositoryImplProvider.get());
      VaiaVpnService_MembersInjector.injectSettingsRepository(instance,
        (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
      VaiaVpnService_MembersInjector.injectTimeCreditRepository(instance,
        (TimeCreditRepository) singletonCImpl.timeCreditRepositoryImplProvider.get());
      VaiaVpnService_MembersInjector.injectDiagnostics(instance,
        (DiagnosticsRepository) singletonCImpl.diagnosticsRepositoryImplProvider.get());
      VaiaVpnService_MembersInjector.injectBinaryInstaller(instance,
        (NativeBinaryInstaller) singletonCImpl.nativeBinaryInstallerProvider.get());
      VaiaVpnService_MembersInjector.injectConfigGenerator(instance,
        (XrayConfigGenerator) singletonCImpl.xrayConfigGeneratorProvider.get());
      VaiaVpnService_MembersInjector.injectProcessManager(instance,
        (ProcessManager) singletonCImpl.processManagerProvider.get());
      VaiaVpnService_MembersInjector.injectStatsCollector(instance,
        (ConnectionStatsCollector) singletonCImpl.connectionStatsCollectorProvider.get());
      VaiaVpnService_MembersInjector.injectStateBus(instance,
        (VpnStateBus) singletonCImpl.vpnStateBusProvider.get());
      VaiaVpnService_MembersInjector.injectSmartRouteSelector(instance,
        (SmartRouteSelector) singletonCImpl.smartRouteSelectorProvider.get());
      return instance;
    }

    /**
     * New object per call over the shared controller, like the other use case methods of this
     * class.
     */
    private PrepareVpnUseCase prepareVpnUseCase()
    {
      return new PrepareVpnUseCase((VpnController) singletonCImpl.vpnControllerImplProvider.get());
    }

    /**
     * The public inject methods below forward to the private helpers and ignore what they return.
     */
    @Override
    public void injectVaiaFirebaseMessagingService(VaiaFirebaseMessagingService vaiaFirebaseMessagingService)
    {
      injectVaiaFirebaseMessagingService2(vaiaFirebaseMessagingService);
    }

    @Override
    public void injectVaiaQuickTileService(VaiaQuickTileService vaiaQuickTileService)
    {
      injectVaiaQuickTileService2(vaiaQuickTileService);
    }

    @Override
    public void injectVaiaVpnService(VaiaVpnService vaiaVpnService)
    {
      injectVaiaVpnService2(vaiaVpnService);
    }
  }

  /**
   * Component that spans activity recreation. Its only own binding is the
   * ActivityRetainedLifecycle; it passes itself and the root to the activity and ViewModel
   * builders.
   */
  public static final class ActivityRetainedCImpl extends VaiaApp_HiltComponents.ActivityRetainedC
  {

    private dagger.internal.Provider provideActivityRetainedLifecycleProvider;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
      SavedStateHandleHolder savedStateHandleHolderParam)
    {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    /**
     * Wrapped in DoubleCheck, so one lifecycle object exists per ActivityRetainedCImpl, and
     * getActivityRetainedLifecycle returns that same object on every call.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam)
    {
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Every activity component built from here points at this retained component, so activities
     * recreated under it reach the same lifecycle object.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder()
    {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle()
    {
      return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same switching pattern as the root's SwitchingProvider but with a single id, 0; any other id
     * throws AssertionError.
     */
    public static final class SwitchingProvider<T> implements dagger.internal.Provider
    {

      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, int id)
      {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get()
      {
        switch (id)
        {
          case 0:
          // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default:
          throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * One component per ViewModel creation, given that ViewModel's SavedStateHandle and
   * ViewModelLifecycle. It builds use cases on demand and exposes a class-keyed map of ViewModel
   * providers; repositories and clients all come from the root component.
   */
  public static final class ViewModelCImpl extends VaiaApp_HiltComponents.ViewModelC
  {

    private dagger.internal.Provider connectionCheckViewModelProvider;

    private dagger.internal.Provider diagnosticsViewModelProvider;

    private dagger.internal.Provider earnViewModelProvider;

    private dagger.internal.Provider homeViewModelProvider;

    private dagger.internal.Provider inboxViewModelProvider;

    private dagger.internal.Provider infoViewModelProvider;

    private dagger.internal.Provider legalViewModelProvider;

    private dagger.internal.Provider mainViewModelProvider;

    private dagger.internal.Provider premiumViewModelProvider;

    private dagger.internal.Provider profilesViewModelProvider;

    private dagger.internal.Provider settingsViewModelProvider;

    private dagger.internal.Provider tunnelViewModelProvider;

    private dagger.internal.Provider updateViewModelProvider;

    private final ViewModelCImpl viewModelCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
      ViewModelLifecycle viewModelLifecycleParam)
    {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * The use case methods below each return a new object on every call; only the repositories
     * they wrap are shared.
     */
    private ConnectVpnUseCase connectVpnUseCase()
    {
      return new ConnectVpnUseCase((VpnController) singletonCImpl.vpnControllerImplProvider.get(), (TimeCreditRepository) singletonCImpl.timeCreditRepositoryImplProvider.get(), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
    }

    /**
     * The only consumer of AccountRepositoryImpl in this file, so that repository, and
     * LocalDataWiper under it, is first built when a SettingsViewModel is created.
     */
    private DeleteAccountUseCase deleteAccountUseCase()
    {
      return new DeleteAccountUseCase((AccountRepository) singletonCImpl.accountRepositoryImplProvider.get());
    }

    private DisconnectVpnUseCase disconnectVpnUseCase()
    {
      return new DisconnectVpnUseCase((VpnController) singletonCImpl.vpnControllerImplProvider.get());
    }

    /**
     * Combines the ads, time credit and settings singletons; only EarnViewModel uses it.
     */
    private EarnTimeUseCase earnTimeUseCase()
    {
      return new EarnTimeUseCase((AdsRepository) singletonCImpl.adsRepositoryImplProvider.get(), (TimeCreditRepository) singletonCImpl.timeCreditRepositoryImplProvider.get(), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
    }

    private GetProfilesUseCase getProfilesUseCase()
    {
      return new GetProfilesUseCase((ProfileRepository) singletonCImpl.profileRepositoryImplProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
      final ViewModelLifecycle viewModelLifecycleParam)
    {
      // These providers are bare SwitchingProvider instances, not passed through DoubleCheck.provider like the
      // application-wide ones. SwitchingProvider.get() constructs a new ViewModel on every call,
      // together with new use case objects. Only the repositories and other objects read from
      // singletonCImpl are shared.
      this.connectionCheckViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.diagnosticsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.earnViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.inboxViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.infoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.legalViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.premiumViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.profilesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.tunnelViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.updateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
    }

    private ObserveLogsUseCase observeLogsUseCase()
    {
      return new ObserveLogsUseCase((DiagnosticsRepository) singletonCImpl.diagnosticsRepositoryImplProvider.get());
    }

    /**
     * ObserveRemainingTimeUseCase and ObserveTimeHistoryUseCase wrap the same
     * TimeCreditRepositoryImpl, so remaining time and history come from one repository object.
     */
    private ObserveRemainingTimeUseCase observeRemainingTimeUseCase()
    {
      return new ObserveRemainingTimeUseCase((TimeCreditRepository) singletonCImpl.timeCreditRepositoryImplProvider.get());
    }

    private ObserveSettingsUseCase observeSettingsUseCase()
    {
      return new ObserveSettingsUseCase((SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
    }

    private ObserveTimeHistoryUseCase observeTimeHistoryUseCase()
    {
      return new ObserveTimeHistoryUseCase((TimeCreditRepository) singletonCImpl.timeCreditRepositoryImplProvider.get());
    }

    private PrepareVpnUseCase prepareVpnUseCase()
    {
      return new PrepareVpnUseCase((VpnController) singletonCImpl.vpnControllerImplProvider.get());
    }

    private ReconnectVpnUseCase reconnectVpnUseCase()
    {
      return new ReconnectVpnUseCase((VpnController) singletonCImpl.vpnControllerImplProvider.get());
    }

    private RefreshSubscriptionUseCase refreshSubscriptionUseCase()
    {
      return new RefreshSubscriptionUseCase((ProfileRepository) singletonCImpl.profileRepositoryImplProvider.get());
    }

    private SelectProfileUseCase selectProfileUseCase()
    {
      return new SelectProfileUseCase((SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
    }

    /**
     * Only HomeViewModel receives this use case.
     */
    private ShowInterstitialUseCase showInterstitialUseCase()
    {
      return new ShowInterstitialUseCase((AdsRepository) singletonCImpl.adsRepositoryImplProvider.get(), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
    }

    private UpdatePreferencesUseCase updatePreferencesUseCase()
    {
      return new UpdatePreferencesUseCase((SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
    }

    private UpdateTunnelSettingsUseCase updateTunnelSettingsUseCase()
    {
      return new UpdateTunnelSettingsUseCase((SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get());
    }

    /**
     * Empty, so no ViewModel here uses assisted creation; all of them come from
     * getHiltViewModelMap.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap()
    {
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * Keys are class-name strings, not Class objects; LazyClassKeyMap maps a lookup by Class to a
     * lookup by that class's name. The thirteen entries here pair with the thirteen keys from
     * ActivityCImpl.getViewModelKeys, so adding or removing a ViewModel means changing both maps
     * together.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap()
    {
      // The 1 is only an initial size hint; the builder grows to hold all thirteen entries.
      MapBuilder mapBuilder = MapBuilder.newMapBuilder(1);
      mapBuilder.put(ConnectionCheckViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, connectionCheckViewModelProvider);
      mapBuilder.put(DiagnosticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, diagnosticsViewModelProvider);
      mapBuilder.put(EarnViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, earnViewModelProvider);
      mapBuilder.put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, homeViewModelProvider);
      mapBuilder.put(InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, inboxViewModelProvider);
      mapBuilder.put(InfoViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, infoViewModelProvider);
      mapBuilder.put(LegalViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, legalViewModelProvider);
      mapBuilder.put(MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, mainViewModelProvider);
      mapBuilder.put(PremiumViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, premiumViewModelProvider);
      mapBuilder.put(ProfilesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, profilesViewModelProvider);
      mapBuilder.put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsViewModelProvider);
      mapBuilder.put(TunnelViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, tunnelViewModelProvider);
      mapBuilder.put(UpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, updateViewModelProvider);
      // The map handed out is unmodifiable, so callers cannot register extra ViewModels through
      // it. LazyClassKeyMap wraps the map before it is returned.
      Map map = mapBuilder.build();
      return LazyClassKeyMap.of(map);
    }

    /**
     * Thirteen ids, 0 to 12, one per ViewModel, in the same order as the fields set in initialize.
     * Each get() returns a new ViewModel with new use cases inside it.
     */
    public static final class SwitchingProvider<T> implements dagger.internal.Provider
    {

      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id)
      {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get()
      {
        switch (id)
        {
          // Uses only singletons: settings, profiles, controller, AdminApi and the shared
          // ConnectionStatsCollector.
          case 0:
          // com.belvofen.vpn.ui.diagnostics.ConnectionCheckViewModel
          return (T) new ConnectionCheckViewModel((SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (ProfileRepository) singletonCImpl.profileRepositoryImplProvider.get(), (VpnController) singletonCImpl.vpnControllerImplProvider.get(), (AdminApi) singletonCImpl.adminApiProvider.get(), (ConnectionStatsCollector) singletonCImpl.connectionStatsCollectorProvider.get());

          case 1:
          // com.belvofen.vpn.ui.diagnostics.DiagnosticsViewModel
          return (T) new DiagnosticsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (VpnController) singletonCImpl.vpnControllerImplProvider.get(), (AdsRepository) singletonCImpl.adsRepositoryImplProvider.get(), (AdminApi) singletonCImpl.adminApiProvider.get());

          // Four fresh use cases besides the Context; the remaining-time and history ones wrap the
          // same TimeCreditRepositoryImpl.
          case 2:
          // com.belvofen.vpn.ui.earn.EarnViewModel
          return (T) new EarnViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.observeRemainingTimeUseCase(), viewModelCImpl.observeTimeHistoryUseCase(), viewModelCImpl.observeSettingsUseCase(), viewModelCImpl.earnTimeUseCase());

          // The largest constructor here, with thirteen arguments: the Context, eight fresh use
          // cases (observeSessionUseCase from the root, the rest from viewModelCImpl) and four
          // singletons. ProfileRepository reaches this ViewModel both directly and inside
          // GetProfilesUseCase, as one and the same object.
          case 3:
          // com.belvofen.vpn.ui.home.HomeViewModel
          return (T) new HomeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.observeSessionUseCase(), viewModelCImpl.observeSettingsUseCase(), viewModelCImpl.observeRemainingTimeUseCase(), viewModelCImpl.getProfilesUseCase(), viewModelCImpl.connectVpnUseCase(), viewModelCImpl.disconnectVpnUseCase(), viewModelCImpl.prepareVpnUseCase(), viewModelCImpl.showInterstitialUseCase(), (ConnectionStatsCollector) singletonCImpl.connectionStatsCollectorProvider.get(), (AdminApi) singletonCImpl.adminApiProvider.get(), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (ProfileRepository) singletonCImpl.profileRepositoryImplProvider.get());

          // Only singletons, the same InboxStore the messaging service writes through.
          case 4:
          // com.belvofen.vpn.ui.inbox.InboxViewModel
          return (T) new InboxViewModel((InboxStore) singletonCImpl.inboxStoreProvider.get(), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (AdminApi) singletonCImpl.adminApiProvider.get());

          // Three fresh use cases and no direct repository.
          case 5:
          // com.belvofen.vpn.ui.more.InfoViewModel
          return (T) new InfoViewModel(singletonCImpl.observeSessionUseCase(), viewModelCImpl.observeSettingsUseCase(), viewModelCImpl.getProfilesUseCase());

          case 6:
          // com.belvofen.vpn.ui.more.LegalViewModel
          return (T) new LegalViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (AdminApi) singletonCImpl.adminApiProvider.get());

          // Lives in the root package, unlike the other ViewModels here. Besides one use case it
          // takes AccountSync and PremiumReminderScheduler, which no other ViewModel in this file
          // receives, so its first creation builds both.
          case 7:
          // com.belvofen.vpn.MainViewModel
          return (T) new MainViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.observeSettingsUseCase(), (AccountSync) singletonCImpl.accountSyncProvider.get(), (AdminApi) singletonCImpl.adminApiProvider.get(), (PremiumReminderScheduler) singletonCImpl.premiumReminderSchedulerProvider.get(), (SettingsRepository) singletonCImpl.settingsRepositoryImplProvider.get(), (InboxStore) singletonCImpl.inboxStoreProvider.get());

          // One fresh use case plus the shared AdminApi.
          case 8:
          // com.belvofen.vpn.ui.settings.PremiumViewModel
          return (T) new PremiumViewModel(viewModelCImpl.observeSettingsUseCase(), (AdminApi) singletonCImpl.adminApiProvider.get());

          // Nine arguments, seven of them fresh use cases; profile selection and preference
          // updates go through use cases that wrap the shared settings repository.
          case 9:
          // com.belvofen.vpn.ui.profiles.ProfilesViewModel
          return (T) new ProfilesViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.getProfilesUseCase(), viewModelCImpl.observeSettingsUseCase(), singletonCImpl.observeSessionUseCase(), viewModelCImpl.selectProfileUseCase(), viewModelCImpl.refreshSubscriptionUseCase(), viewModelCImpl.reconnectVpnUseCase(), viewModelCImpl.updatePreferencesUseCase(), (ConnectionStatsCollector) singletonCImpl.connectionStatsCollectorProvider.get());

          // The CoroutineScope passed here is the root singleton, not an object made per
          // ViewModel, so it stays held by the root component after this ViewModel is gone.
          case 10:
          // com.belvofen.vpn.ui.settings.SettingsViewModel
          return (T) new SettingsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.observeSettingsUseCase(), viewModelCImpl.observeLogsUseCase(), viewModelCImpl.updatePreferencesUseCase(), viewModelCImpl.deleteAccountUseCase(), (CoroutineScope) singletonCImpl.provideApplicationScopeProvider.get());

          // The only consumer of PackageRepositoryImpl, so the first TunnelViewModel builds that
          // repository.
          case 11:
          // com.belvofen.vpn.ui.tunnel.TunnelViewModel
          return (T) new TunnelViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.observeSettingsUseCase(), singletonCImpl.observeSessionUseCase(), viewModelCImpl.updateTunnelSettingsUseCase(), viewModelCImpl.reconnectVpnUseCase(), (PackageRepository) singletonCImpl.packageRepositoryImplProvider.get());

          // The only consumer of AppUpdateRepository and ApkDownloader in this file.
          case 12:
          // com.belvofen.vpn.ui.update.UpdateViewModel
          return (T) new UpdateViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (AppUpdateRepository) singletonCImpl.appUpdateRepositoryProvider.get(), (ApkDownloader) singletonCImpl.apkDownloaderProvider.get());

          default:
          throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-activity component; it supplies the ViewModel factory parts and builders for fragment and
   * view components, and declares no cached bindings.
   */
  public static final class ActivityCImpl extends VaiaApp_HiltComponents.ActivityC
  {

    private final ActivityCImpl activityCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam)
    {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder()
    {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Pairs the key map from getViewModelKeys with a new ViewModelCBuilder bound to this
     * activity's retained component; both objects are made anew on each call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory()
    {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
        new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * New builder per call, bound to the same retained component as this activity.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder()
    {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Values come from each KeyModule.provide(); the keys are the same class-name strings used in
     * ViewModelCImpl.getHiltViewModelMap, so the two lists must stay in step.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys()
    {
      MapBuilder mapBuilder = MapBuilder.newMapBuilder(1);
      mapBuilder.put(ConnectionCheckViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ConnectionCheckViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(DiagnosticsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DiagnosticsViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(EarnViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EarnViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(InboxViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InboxViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(InfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InfoViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(LegalViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LegalViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MainViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(PremiumViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PremiumViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(ProfilesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfilesViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(TunnelViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TunnelViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put(UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, UpdateViewModel_HiltModules.KeyModule.provide());
      Map map = mapBuilder.build();
      return LazyClassKeyMap.of(map);
    }

    /**
     * Empty body: this component injects nothing into MainActivity.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity)
    {
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder()
    {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  /**
   * Holds its three parent components and declares no bindings or inject methods.
   */
  public static final class ViewCImpl extends VaiaApp_HiltComponents.ViewC
  {

    private final ViewCImpl viewCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private ViewCImpl(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
      View viewParam)
    {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }
  }

  /**
   * Per-fragment component that holds its parents and builds view components that also know the
   * fragment.
   */
  public static final class FragmentCImpl extends VaiaApp_HiltComponents.FragmentC
  {

    private final FragmentCImpl fragmentCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
      Fragment fragmentParam)
    {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Delegates to the activity, so a fragment's ViewModels are resolved with the same keys and
     * retained component as its host activity's.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory()
    {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder()
    {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl,
        fragmentCImpl);
    }
  }

  /**
   * Holds its four parent components and declares no bindings or inject methods.
   */
  public static final class ViewWithFragmentCImpl extends VaiaApp_HiltComponents.ViewWithFragmentC
  {

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
      FragmentCImpl fragmentCImpl, View viewParam)
    {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  /**
   * Each builder below follows one rule: its setter rejects null with NullPointerException and
   * returns the builder, a repeated call replaces the earlier value, and build() throws
   * IllegalStateException through checkBuilderRequirement if the setter was never called.
   */
  public static final class ServiceCBuilder implements VaiaApp_HiltComponents.ServiceC.Builder
  {

    private Service service;

    private final SingletonCImpl singletonCImpl;

    private ServiceCBuilder(SingletonCImpl singletonCImpl)
    {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service serviceParam)
    {
      this.service = Objects.requireNonNull(serviceParam);
      return this;
    }

    @Override
    public VaiaApp_HiltComponents.ServiceC build()
    {
      // A Service must have been set; one ServiceCImpl is made per build.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Needs both a SavedStateHandle and a ViewModelLifecycle before build.
   */
  public static final class ViewModelCBuilder implements VaiaApp_HiltComponents.ViewModelC.Builder
  {

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl)
    {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle)
    {
      this.savedStateHandle = Objects.requireNonNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycleParam)
    {
      this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycleParam);
      return this;
    }

    /**
     * A missing argument throws IllegalStateException naming the absent class. Each build creates
     * a new ViewModelCImpl, so use cases are never shared between two ViewModel components.
     */
    @Override
    public VaiaApp_HiltComponents.ViewModelC build()
    {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle,
        viewModelLifecycle);
    }
  }

  /**
   * Builds a view component under a given activity; the View is required.
   */
  public static final class ViewCBuilder implements VaiaApp_HiltComponents.ViewC.Builder
  {

    private View view;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl)
    {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View viewParam)
    {
      this.view = Objects.requireNonNull(viewParam);
      return this;
    }

    @Override
    public VaiaApp_HiltComponents.ViewC build()
    {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Like ViewCBuilder but also carries the fragment component, so the built component knows its
   * fragment.
   */
  public static final class ViewWithFragmentCBuilder implements VaiaApp_HiltComponents.ViewWithFragmentC.Builder
  {

    private View view;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
      FragmentCImpl fragmentCImpl)
    {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View viewParam)
    {
      this.view = Objects.requireNonNull(viewParam);
      return this;
    }

    @Override
    public VaiaApp_HiltComponents.ViewWithFragmentC build()
    {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl,
        fragmentCImpl, view);
    }
  }

  /**
   * Builds a fragment component under a given activity; the Fragment is required.
   */
  public static final class FragmentCBuilder implements VaiaApp_HiltComponents.FragmentC.Builder
  {

    private Fragment fragment;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl)
    {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragmentParam)
    {
      this.fragment = Objects.requireNonNull(fragmentParam);
      return this;
    }

    @Override
    public VaiaApp_HiltComponents.FragmentC build()
    {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds an activity component tied to one retained component; the Activity is required.
   */
  public static final class ActivityCBuilder implements VaiaApp_HiltComponents.ActivityC.Builder
  {

    private Activity activity;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl)
    {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activityParam)
    {
      this.activity = Objects.requireNonNull(activityParam);
      return this;
    }

    @Override
    public VaiaApp_HiltComponents.ActivityC build()
    {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds a retained component from the root; the SavedStateHandleHolder is required before
   * build.
   */
  public static final class ActivityRetainedCBuilder implements VaiaApp_HiltComponents.ActivityRetainedC.Builder
  {

    private SavedStateHandleHolder savedStateHandleHolder;

    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl)
    {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
      SavedStateHandleHolder savedStateHandleHolderParam)
    {
      this.savedStateHandleHolder = Objects.requireNonNull(savedStateHandleHolderParam);
      return this;
    }

    @Override
    public VaiaApp_HiltComponents.ActivityRetainedC build()
    {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

}
