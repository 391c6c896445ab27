/*
 * Dagger factory for ProfileRepositoryImpl. It keeps Providers for an AdminApi, a
 * SubscriptionGateway, a SettingsRepository and a MultiProcessStore. get resolves each one in that
 * order and passes the values to newInstance, which calls the ProfileRepositoryImpl constructor.
 * create builds the factory from the same four providers.
 */
package com.belvofen.vpn.data;

import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.network.SubscriptionGateway;
import com.belvofen.vpn.settings.store.MultiProcessStore;

import javax.inject.Provider;

public final class ProfileRepositoryImpl_Factory implements dagger.internal.Factory<ProfileRepositoryImpl> {
    private final Provider<AdminApi> adminApiProvider;
    private final Provider<SubscriptionGateway> gatewayProvider;
    private final Provider<SettingsRepository> settingsRepositoryProvider;
    private final Provider<MultiProcessStore> storeProvider;

    /**
     * Keeps the providers only; resolution is deferred until get.
     */
    public ProfileRepositoryImpl_Factory(Provider<AdminApi> provider, Provider<SubscriptionGateway> provider2, Provider<SettingsRepository> provider3, Provider<MultiProcessStore> provider4) {
        this.adminApiProvider = provider;
        this.gatewayProvider = provider2;
        this.settingsRepositoryProvider = provider3;
        this.storeProvider = provider4;
    }

    @Override
    public ProfileRepositoryImpl get() {
        // A fresh ProfileRepositoryImpl is built on every call; nothing is cached in this factory.
        return newInstance(this.adminApiProvider.get(), this.gatewayProvider.get(), this.settingsRepositoryProvider.get(), this.storeProvider.get());
    }

    public static ProfileRepositoryImpl_Factory create(Provider<AdminApi> provider, Provider<SubscriptionGateway> provider2, Provider<SettingsRepository> provider3, Provider<MultiProcessStore> provider4) {
        return new ProfileRepositoryImpl_Factory(provider, provider2, provider3, provider4);
    }

    /**
     * Argument order mirrors the ProfileRepositoryImpl constructor, so changes to that constructor
     * must be repeated here and in get.
     */
    public static ProfileRepositoryImpl newInstance(AdminApi adminApi, SubscriptionGateway subscriptionGateway, SettingsRepository settingsRepository, MultiProcessStore multiProcessStore) {
        return new ProfileRepositoryImpl(adminApi, subscriptionGateway, settingsRepository, multiProcessStore);
    }
}
