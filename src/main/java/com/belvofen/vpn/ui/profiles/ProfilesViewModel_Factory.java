/*
 * Dagger factory that builds a ProfilesViewModel from nine providers. They supply the Android
 * Context, use cases for reading profiles, settings and session, selecting a profile, refreshing
 * the subscription, reconnecting and updating preferences, and the connection stats collector.
 * create wraps the providers once; get resolves every provider anew and passes the results to
 * newInstance, which calls the view model constructor directly. The factory keeps no view model
 * itself, so each get call yields a new ProfilesViewModel.
 */
package com.belvofen.vpn.ui.profiles;

import android.content.Context;

import com.belvofen.vpn.domain.usecase.GetProfilesUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase;
import com.belvofen.vpn.domain.usecase.ReconnectVpnUseCase;
import com.belvofen.vpn.domain.usecase.RefreshSubscriptionUseCase;
import com.belvofen.vpn.domain.usecase.SelectProfileUseCase;
import com.belvofen.vpn.domain.usecase.UpdatePreferencesUseCase;
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ProfilesViewModel_Factory implements Factory {
    /**
     * Fields are listed alphabetically, but every constructor and call uses the view model's
     * argument order: context, profiles, settings, session, select, refresh, reconnect,
     * preferences, stats.
     */
    private final Provider<Context> contextProvider;
    private final Provider<GetProfilesUseCase> getProfilesProvider;
    private final Provider<ObserveSessionUseCase> observeSessionProvider;
    private final Provider<ObserveSettingsUseCase> observeSettingsProvider;
    private final Provider<UpdatePreferencesUseCase> preferencesProvider;
    private final Provider<ReconnectVpnUseCase> reconnectVpnProvider;
    private final Provider<RefreshSubscriptionUseCase> refreshSubscriptionProvider;
    private final Provider<SelectProfileUseCase> selectProfileProvider;
    private final Provider<ConnectionStatsCollector> statsCollectorProvider;

    /**
     * Stores the providers without calling them, so no dependency is created until get runs.
     */
    public ProfilesViewModel_Factory(Provider<Context> contextProvider, Provider<GetProfilesUseCase> getProfilesProvider, Provider<ObserveSettingsUseCase> observeSettingsProvider, Provider<ObserveSessionUseCase> observeSessionProvider, Provider<SelectProfileUseCase> selectProfileProvider, Provider<RefreshSubscriptionUseCase> refreshSubscriptionProvider, Provider<ReconnectVpnUseCase> reconnectVpnProvider, Provider<UpdatePreferencesUseCase> preferencesProvider, Provider<ConnectionStatsCollector> statsCollectorProvider) {
        this.contextProvider = contextProvider;
        this.getProfilesProvider = getProfilesProvider;
        this.observeSettingsProvider = observeSettingsProvider;
        this.observeSessionProvider = observeSessionProvider;
        this.selectProfileProvider = selectProfileProvider;
        this.refreshSubscriptionProvider = refreshSubscriptionProvider;
        this.reconnectVpnProvider = reconnectVpnProvider;
        this.preferencesProvider = preferencesProvider;
        this.statsCollectorProvider = statsCollectorProvider;
    }

    @Override
    public ProfilesViewModel get() {
        // Each provider's get runs once per call, in argument order. Whether two calls share a
        // dependency instance depends on that provider's scope, not on this factory.
        return newInstance(this.contextProvider.get(), this.getProfilesProvider.get(), this.observeSettingsProvider.get(), this.observeSessionProvider.get(), this.selectProfileProvider.get(), this.refreshSubscriptionProvider.get(), this.reconnectVpnProvider.get(), this.preferencesProvider.get(), this.statsCollectorProvider.get());
    }

    /**
     * Same as the constructor with the same argument order; it adds no caching.
     */
    public static ProfilesViewModel_Factory create(Provider<Context> contextProvider, Provider<GetProfilesUseCase> getProfilesProvider, Provider<ObserveSettingsUseCase> observeSettingsProvider, Provider<ObserveSessionUseCase> observeSessionProvider, Provider<SelectProfileUseCase> selectProfileProvider, Provider<RefreshSubscriptionUseCase> refreshSubscriptionProvider, Provider<ReconnectVpnUseCase> reconnectVpnProvider, Provider<UpdatePreferencesUseCase> preferencesProvider, Provider<ConnectionStatsCollector> statsCollectorProvider) {
        return new ProfilesViewModel_Factory(contextProvider, getProfilesProvider, observeSettingsProvider, observeSessionProvider, selectProfileProvider, refreshSubscriptionProvider, reconnectVpnProvider, preferencesProvider, statsCollectorProvider);
    }

    /**
     * Bypasses the providers, so callers holding concrete dependencies can build the view model
     * directly; the argument order must stay aligned with ProfilesViewModel's constructor.
     */
    public static ProfilesViewModel newInstance(Context context, GetProfilesUseCase getProfilesUseCase, ObserveSettingsUseCase observeSettingsUseCase, ObserveSessionUseCase observeSessionUseCase, SelectProfileUseCase selectProfileUseCase, RefreshSubscriptionUseCase refreshSubscriptionUseCase, ReconnectVpnUseCase reconnectVpnUseCase, UpdatePreferencesUseCase updatePreferencesUseCase, ConnectionStatsCollector connectionStatsCollector) {
        return new ProfilesViewModel(context, getProfilesUseCase, observeSettingsUseCase, observeSessionUseCase, selectProfileUseCase, refreshSubscriptionUseCase, reconnectVpnUseCase, updatePreferencesUseCase, connectionStatsCollector);
    }
}
