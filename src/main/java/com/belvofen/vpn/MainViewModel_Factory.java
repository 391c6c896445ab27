/*
 * Builds MainViewModel instances from seven providers held by the factory. create wraps the
 * providers in a new factory. get pulls one value from each provider in constructor order and
 * hands them to newInstance, which calls the MainViewModel constructor directly. Because get calls
 * every provider on each call, whether a dependency is shared or fresh depends on the provider
 * passed in, not on this class.
 */
package com.belvofen.vpn;

import android.content.Context;

import com.belvofen.vpn.account.AccountSync;
import com.belvofen.vpn.domain.repository.SettingsRepository;
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase;
import com.belvofen.vpn.network.AdminApi;
import com.belvofen.vpn.notifications.PremiumReminderScheduler;
import com.belvofen.vpn.settings.InboxStore;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainViewModel_Factory implements Factory<MainViewModel> {
    // Provider fields are set once and never reassigned; their order matches the MainViewModel
    // constructor parameters.
    private final Provider<Context> contextProvider;

    private final Provider<ObserveSettingsUseCase> observeSettingsProvider;

    private final Provider<AccountSync> accountSyncProvider;

    private final Provider<AdminApi> adminApiProvider;

    private final Provider<PremiumReminderScheduler> premiumReminderSchedulerProvider;

    private final Provider<SettingsRepository> settingsRepositoryProvider;

    private final Provider<InboxStore> inboxStoreProvider;

    // Only stores the providers; no provider is called until get runs.
    public MainViewModel_Factory(Provider<Context> contextProvider,
                                 Provider<ObserveSettingsUseCase> observeSettingsProvider, Provider<AccountSync> accountSyncProvider,
                                 Provider<AdminApi> adminApiProvider,
                                 Provider<PremiumReminderScheduler> premiumReminderSchedulerProvider,
                                 Provider<SettingsRepository> settingsRepositoryProvider,
                                 Provider<InboxStore> inboxStoreProvider) {
        this.contextProvider = contextProvider;
        this.observeSettingsProvider = observeSettingsProvider;
        this.accountSyncProvider = accountSyncProvider;
        this.adminApiProvider = adminApiProvider;
        this.premiumReminderSchedulerProvider = premiumReminderSchedulerProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.inboxStoreProvider = inboxStoreProvider;
    }

    @Override
    public MainViewModel get() {
        // Each call asks all seven providers again; a provider that throws stops construction
        // before newInstance runs, and the arguments are positional, so their order must match
        // newInstance.
        return newInstance(contextProvider.get(), observeSettingsProvider.get(), accountSyncProvider.get(), adminApiProvider.get(), premiumReminderSchedulerProvider.get(), settingsRepositoryProvider.get(), inboxStoreProvider.get());
    }

    // Same as calling the constructor; each call returns a new factory and nothing is cached.
    public static MainViewModel_Factory create(Provider<Context> contextProvider,
                                               Provider<ObserveSettingsUseCase> observeSettingsProvider, Provider<AccountSync> accountSyncProvider,
                                               Provider<AdminApi> adminApiProvider,
                                               Provider<PremiumReminderScheduler> premiumReminderSchedulerProvider,
                                               Provider<SettingsRepository> settingsRepositoryProvider,
                                               Provider<InboxStore> inboxStoreProvider) {
        return new MainViewModel_Factory(contextProvider, observeSettingsProvider, accountSyncProvider, adminApiProvider, premiumReminderSchedulerProvider, settingsRepositoryProvider, inboxStoreProvider);
    }

    // Takes ready dependencies instead of providers, so callers can build the view model directly;
    // get delegates here.
    public static MainViewModel newInstance(Context context, ObserveSettingsUseCase observeSettings,
                                            AccountSync accountSync, AdminApi adminApi,
                                            PremiumReminderScheduler premiumReminderScheduler,
                                            SettingsRepository settingsRepository, InboxStore inbox) {
        return new MainViewModel(context, observeSettings, accountSync, adminApi, premiumReminderScheduler, settingsRepository, inbox);
    }
}
