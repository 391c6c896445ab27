/*
 * Builds InboxViewModel instances for Dagger: get() pulls an InboxStore, a SettingsRepository and
 * an AdminApi from its three providers and passes them to newInstance, which calls the constructor
 * directly. A new view model is constructed on every get(), while the providers decide whether the
 * dependencies themselves are shared.
 */
package com.belvofen.vpn.ui.inbox;

import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.settings.InboxStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class InboxViewModel_Factory implements Factory {
    private final Provider<InboxStore> inboxStoreProvider;
    private final Provider<SettingsRepository> settingsRepositoryProvider;
    private final Provider<AdminApi> adminApiProvider;

    @Override
    public InboxViewModel get() {
        // Java evaluates the arguments left to right, so the store provider is asked first and the
        // admin API provider last.
        return newInstance(inboxStoreProvider.get(), settingsRepositoryProvider.get(), adminApiProvider.get());
    }

    public InboxViewModel_Factory(Provider<InboxStore> inboxStoreProvider,
            Provider<SettingsRepository> settingsRepositoryProvider, Provider<AdminApi> adminApiProvider) {
        this.inboxStoreProvider = inboxStoreProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.adminApiProvider = adminApiProvider;
    }

    public static InboxViewModel_Factory create(Provider<InboxStore> provider, Provider<SettingsRepository> provider1,
            Provider<AdminApi> provider2) {
        return new InboxViewModel_Factory(provider, provider1, provider2);
    }

    public static InboxViewModel newInstance(InboxStore store, SettingsRepository repository, AdminApi api) {
        return new InboxViewModel(store, repository, api);
    }
}
