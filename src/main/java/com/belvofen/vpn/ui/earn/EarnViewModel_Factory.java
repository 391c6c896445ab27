/*
 * Dagger factory that builds an EarnViewModel from five providers: a Context and use cases for
 * remaining time, time history, settings and earning time. The constructor only stores the
 * providers. Each get call resolves every provider and hands the values to newInstance, which
 * calls the view model constructor. All five parameter types differ, so passing them in the wrong
 * order fails to compile.
 */
package com.belvofen.vpn.ui.earn;

import android.content.Context;

import com.belvofen.vpn.domain.usecase.EarnTimeUseCase;
import com.belvofen.vpn.domain.usecase.ObserveRemainingTimeUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase;
import com.belvofen.vpn.domain.usecase.ObserveTimeHistoryUseCase;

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
public final class EarnViewModel_Factory implements Factory {
    // The factory holds providers rather than values, so nothing is resolved until get runs.
    private final Provider<Context> contextProvider;

    private final Provider<ObserveRemainingTimeUseCase> observeRemainingProvider;

    private final Provider<ObserveTimeHistoryUseCase> observeHistoryProvider;

    private final Provider<ObserveSettingsUseCase> observeSettingsProvider;

    private final Provider<EarnTimeUseCase> earnTimeProvider;

    public EarnViewModel_Factory(Provider<Context> contextProvider,
                                 Provider<ObserveRemainingTimeUseCase> observeRemainingProvider,
                                 Provider<ObserveTimeHistoryUseCase> observeHistoryProvider,
                                 Provider<ObserveSettingsUseCase> observeSettingsProvider,
                                 Provider<EarnTimeUseCase> earnTimeProvider) {
        this.contextProvider = contextProvider;
        this.observeRemainingProvider = observeRemainingProvider;
        this.observeHistoryProvider = observeHistoryProvider;
        this.observeSettingsProvider = observeSettingsProvider;
        this.earnTimeProvider = earnTimeProvider;
    }

    @Override
    public EarnViewModel get() {
        // Each call resolves all five providers in turn and builds a new EarnViewModel. If any
        // provider throws, no view model is created and the exception propagates out of get.
        return newInstance(contextProvider.get(), observeRemainingProvider.get(), observeHistoryProvider.get(), observeSettingsProvider.get(), earnTimeProvider.get());
    }

    // Returns a new factory wrapping the given providers, in constructor order, and resolves
    // nothing itself.
    public static EarnViewModel_Factory create(Provider<Context> contextProvider,
                                               Provider<ObserveRemainingTimeUseCase> observeRemainingProvider,
                                               Provider<ObserveTimeHistoryUseCase> observeHistoryProvider,
                                               Provider<ObserveSettingsUseCase> observeSettingsProvider,
                                               Provider<EarnTimeUseCase> earnTimeProvider) {
        return new EarnViewModel_Factory(contextProvider, observeRemainingProvider, observeHistoryProvider, observeSettingsProvider, earnTimeProvider);
    }

    // Uses only its arguments, so it needs no factory instance and can be called wherever the
    // dependencies are already resolved. Its parameter order matches the order in which get passes
    // the resolved values.
    public static EarnViewModel newInstance(Context context,
                                            ObserveRemainingTimeUseCase observeRemainingTime,
                                            ObserveTimeHistoryUseCase observeHistory,
                                            ObserveSettingsUseCase observeSettings,
                                            EarnTimeUseCase earnTime) {
        return new EarnViewModel(context, observeRemainingTime, observeHistory, observeSettings, earnTime);
    }
}
