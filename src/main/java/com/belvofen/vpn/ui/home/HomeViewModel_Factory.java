/*
 * Dagger factory that builds a HomeViewModel from thirteen providers. They supply a Context, use
 * cases for the session, settings, remaining time, profiles, VPN connect, disconnect and prepare,
 * and interstitials, plus a stats collector, an admin API client and the settings and profile
 * repositories. The constructor only stores the providers. get resolves them in the same order as
 * the view model constructor's parameters and hands the values to newInstance. All thirteen types
 * differ, so a wrong order fails to compile rather than at runtime.
 */
package com.belvofen.vpn.ui.home;

import android.content.Context;

import com.belvofen.vpn.domain.repository.ProfileRepository;
import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.usecase.ConnectVpnUseCase;
import com.belvofen.vpn.domain.usecase.DisconnectVpnUseCase;
import com.belvofen.vpn.domain.usecase.GetProfilesUseCase;
import com.belvofen.vpn.domain.usecase.ObserveRemainingTimeUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase;
import com.belvofen.vpn.domain.usecase.PrepareVpnUseCase;
import com.belvofen.vpn.domain.usecase.ShowInterstitialUseCase;
import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector;

import javax.inject.Provider;

import dagger.internal.Factory;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast",
        "deprecation",
        "nullness:initialization.field.uninitialized"
})
public final class HomeViewModel_Factory implements Factory {
    // The providers are stored unresolved, and none is called until get runs.
    private final Provider<Context> contextProvider;

    private final Provider<ObserveSessionUseCase> observeSessionProvider;

    private final Provider<ObserveSettingsUseCase> observeSettingsProvider;

    private final Provider<ObserveRemainingTimeUseCase> observeRemainingProvider;

    private final Provider<GetProfilesUseCase> getProfilesProvider;

    private final Provider<ConnectVpnUseCase> connectVpnProvider;

    private final Provider<DisconnectVpnUseCase> disconnectVpnProvider;

    private final Provider<PrepareVpnUseCase> prepareVpnProvider;

    private final Provider<ShowInterstitialUseCase> showInterstitialProvider;

    private final Provider<ConnectionStatsCollector> statsCollectorProvider;

    // Like every other provider here, the admin API client is resolved again on each get call and
    // is not cached in the factory.
    private final Provider<AdminApi> adminApiProvider;

    private final Provider<SettingsRepository> settingsRepositoryProvider;

    private final Provider<ProfileRepository> profileRepositoryProvider;

    // Each field receives the parameter of the same name. create relies on this parameter order.
    public HomeViewModel_Factory(Provider<Context> contextProvider,
                                 Provider<ObserveSessionUseCase> observeSessionProvider,
                                 Provider<ObserveSettingsUseCase> observeSettingsProvider,
                                 Provider<ObserveRemainingTimeUseCase> observeRemainingProvider,
                                 Provider<GetProfilesUseCase> getProfilesProvider,
                                 Provider<ConnectVpnUseCase> connectVpnProvider,
                                 Provider<DisconnectVpnUseCase> disconnectVpnProvider,
                                 Provider<PrepareVpnUseCase> prepareVpnProvider,
                                 Provider<ShowInterstitialUseCase> showInterstitialProvider,
                                 Provider<ConnectionStatsCollector> statsCollectorProvider,
                                 Provider<AdminApi> adminApiProvider,
                                 Provider<SettingsRepository> settingsRepositoryProvider,
                                 Provider<ProfileRepository> profileRepositoryProvider) {
        this.contextProvider = contextProvider;
        this.observeSessionProvider = observeSessionProvider;
        this.observeSettingsProvider = observeSettingsProvider;
        this.observeRemainingProvider = observeRemainingProvider;
        this.getProfilesProvider = getProfilesProvider;
        this.connectVpnProvider = connectVpnProvider;
        this.disconnectVpnProvider = disconnectVpnProvider;
        this.prepareVpnProvider = prepareVpnProvider;
        this.showInterstitialProvider = showInterstitialProvider;
        this.statsCollectorProvider = statsCollectorProvider;
        this.adminApiProvider = adminApiProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
    }

    @Override
    public HomeViewModel get() {
        // Each call resolves the thirteen providers one after another and constructs a new
        // HomeViewModel. If any provider throws, the providers after it are never called, no view
        // model is created and the exception propagates out of get.
        return newInstance(contextProvider.get(), observeSessionProvider.get(), observeSettingsProvider.get(), observeRemainingProvider.get(), getProfilesProvider.get(), connectVpnProvider.get(), disconnectVpnProvider.get(), prepareVpnProvider.get(), showInterstitialProvider.get(), statsCollectorProvider.get(), adminApiProvider.get(), settingsRepositoryProvider.get(), profileRepositoryProvider.get());
    }

    // Returns a new factory over the given providers, with the same parameter order as the
    // constructor, and resolves nothing here.
    public static HomeViewModel_Factory create(Provider<Context> contextProvider,
                                               Provider<ObserveSessionUseCase> observeSessionProvider,
                                               Provider<ObserveSettingsUseCase> observeSettingsProvider,
                                               Provider<ObserveRemainingTimeUseCase> observeRemainingProvider,
                                               Provider<GetProfilesUseCase> getProfilesProvider,
                                               Provider<ConnectVpnUseCase> connectVpnProvider,
                                               Provider<DisconnectVpnUseCase> disconnectVpnProvider,
                                               Provider<PrepareVpnUseCase> prepareVpnProvider,
                                               Provider<ShowInterstitialUseCase> showInterstitialProvider,
                                               Provider<ConnectionStatsCollector> statsCollectorProvider,
                                               Provider<AdminApi> adminApiProvider,
                                               Provider<SettingsRepository> settingsRepositoryProvider,
                                               Provider<ProfileRepository> profileRepositoryProvider) {
        return new HomeViewModel_Factory(contextProvider, observeSessionProvider, observeSettingsProvider, observeRemainingProvider, getProfilesProvider, connectVpnProvider, disconnectVpnProvider, prepareVpnProvider, showInterstitialProvider, statsCollectorProvider, adminApiProvider, settingsRepositoryProvider, profileRepositoryProvider);
    }

    // Builds the view model straight from resolved values and needs no factory instance. Its
    // parameters match get's arguments one to one; for example, the stats collector is tenth, the
    // admin API eleventh and the profile repository thirteenth.
    public static HomeViewModel newInstance(Context context, ObserveSessionUseCase observeSession,
                                            ObserveSettingsUseCase observeSettings,
                                            ObserveRemainingTimeUseCase observeRemainingTime,
                                            GetProfilesUseCase getProfiles,
                                            ConnectVpnUseCase connectVpnUseCase,
                                            DisconnectVpnUseCase disconnectVpnUseCase,
                                            PrepareVpnUseCase prepareVpnUseCase,
                                            ShowInterstitialUseCase showInterstitialUseCase,
                                            ConnectionStatsCollector statsCollector, AdminApi adminApi,
                                            SettingsRepository settingsRepository,
                                            ProfileRepository profileRepository) {
        // Arguments are passed straight through without checks.
        return new HomeViewModel(context, observeSession, observeSettings, observeRemainingTime, getProfiles, connectVpnUseCase, disconnectVpnUseCase, prepareVpnUseCase, showInterstitialUseCase, statsCollector, adminApi, settingsRepository, profileRepository);
    }
}
