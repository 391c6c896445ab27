/*
 * Dagger factory for TimeCreditRepositoryImpl that holds Providers for a SettingsRepository, a
 * MultiProcessStore and an AdminApi. get resolves all three and passes them to newInstance, which
 * constructs the repository. create is the static way to build the factory from the providers.
 */
package com.belvofen.vpn.data;

import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.settings.store.MultiProcessStore;

import javax.inject.Provider;

public final class TimeCreditRepositoryImpl_Factory implements dagger.internal.Factory<TimeCreditRepositoryImpl> {
    private final Provider<SettingsRepository> settingsRepositoryProvider;
    private final Provider<MultiProcessStore> storeProvider;
    private final Provider<AdminApi> adminApiProvider;

    /**
     * Stores the providers without resolving them, in the same order as create.
     */
    public TimeCreditRepositoryImpl_Factory(Provider<SettingsRepository> provider, Provider<MultiProcessStore> provider2, Provider<AdminApi> provider3) {
        this.settingsRepositoryProvider = provider;
        this.storeProvider = provider2;
        this.adminApiProvider = provider3;
    }

    @Override
    public TimeCreditRepositoryImpl get() {
        // Each call resolves the three providers and returns a new TimeCreditRepositoryImpl, so
        // the factory holds no instance of its own.
        return newInstance(this.settingsRepositoryProvider.get(), this.storeProvider.get(), this.adminApiProvider.get());
    }

    public static TimeCreditRepositoryImpl_Factory create(Provider<SettingsRepository> provider, Provider<MultiProcessStore> provider2, Provider<AdminApi> provider3) {
        return new TimeCreditRepositoryImpl_Factory(provider, provider2, provider3);
    }

    /**
     * Calls the constructor with the arguments in the same order; keep this in step with the
     * TimeCreditRepositoryImpl constructor.
     */
    public static TimeCreditRepositoryImpl newInstance(SettingsRepository settingsRepository, MultiProcessStore multiProcessStore, AdminApi adminApi) {
        return new TimeCreditRepositoryImpl(settingsRepository, multiProcessStore, adminApi);
    }
}
