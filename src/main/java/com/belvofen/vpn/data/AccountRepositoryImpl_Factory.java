/*
 * Dagger factory for AccountRepositoryImpl that holds one Provider per constructor dependency. get
 * resolves every provider and passes the values to newInstance, which calls the constructor.
 * create is the static way to wire the providers. newInstance builds the repository directly from
 * values that are already resolved.
 */
package com.belvofen.vpn.data;

import android.content.Context;

import com.belvofen.vpn.core.push.PushTokens;
import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.repository.VpnController;
import com.belvofen.vpn.network.AdminApi;

import javax.inject.Provider;

public final class AccountRepositoryImpl_Factory implements dagger.internal.Factory<AccountRepositoryImpl> {
    private final Provider<Context> contextProvider;
    private final Provider<AdminApi> adminApiProvider;
    private final Provider<SettingsRepository> settingsRepositoryProvider;
    private final Provider<VpnController> vpnControllerProvider;
    private final Provider<LocalDataWiper> localDataWiperProvider;
    private final Provider<PushTokens> pushTokensProvider;

    /**
     * Only stores the providers; nothing is resolved until get runs. The parameter order must
     * match create.
     */
    public AccountRepositoryImpl_Factory(Provider<Context> provider, Provider<AdminApi> provider2, Provider<SettingsRepository> provider3, Provider<VpnController> provider4, Provider<LocalDataWiper> provider5, Provider<PushTokens> provider6) {
        this.contextProvider = provider;
        this.adminApiProvider = provider2;
        this.settingsRepositoryProvider = provider3;
        this.vpnControllerProvider = provider4;
        this.localDataWiperProvider = provider5;
        this.pushTokensProvider = provider6;
    }

    @Override
    public AccountRepositoryImpl get() {
        // Every call resolves all six providers and constructs a new AccountRepositoryImpl, so the
        // factory itself keeps no instance. Any exception from a provider propagates out of get.
        return newInstance(this.contextProvider.get(), this.adminApiProvider.get(), this.settingsRepositoryProvider.get(), this.vpnControllerProvider.get(), this.localDataWiperProvider.get(), this.pushTokensProvider.get());
    }

    /**
     * Equivalent to the constructor; it gives callers a static entry point with the same parameter
     * order.
     */
    public static AccountRepositoryImpl_Factory create(Provider<Context> provider, Provider<AdminApi> provider2, Provider<SettingsRepository> provider3, Provider<VpnController> provider4, Provider<LocalDataWiper> provider5, Provider<PushTokens> provider6) {
        return new AccountRepositoryImpl_Factory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * Passes the values straight to the constructor in the same order. Adding or removing a
     * dependency needs matching changes here, in get, in create and in the fields.
     */
    public static AccountRepositoryImpl newInstance(Context context, AdminApi adminApi, SettingsRepository settingsRepository, VpnController vpnController, LocalDataWiper localDataWiper, PushTokens pushTokens) {
        return new AccountRepositoryImpl(context, adminApi, settingsRepository, vpnController, localDataWiper, pushTokens);
    }
}
