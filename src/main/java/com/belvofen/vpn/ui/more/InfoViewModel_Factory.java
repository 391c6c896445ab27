/*
 * Builds InfoViewModel instances for Dagger: get() pulls an ObserveSessionUseCase, an
 * ObserveSettingsUseCase and a GetProfilesUseCase from its three providers and passes them to
 * newInstance, which calls the constructor directly. A new view model is constructed on every
 * get(), while each provider decides whether its use case is shared or freshly made.
 */
package com.belvofen.vpn.ui.more;

import com.belvofen.vpn.domain.usecase.GetProfilesUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class InfoViewModel_Factory implements Factory {
    private final Provider<ObserveSessionUseCase> observeSessionProvider;
    private final Provider<ObserveSettingsUseCase> observeSettingsProvider;
    private final Provider<GetProfilesUseCase> getProfilesProvider;

    @Override
    public InfoViewModel get() {
        // Java evaluates the arguments left to right, so the session provider is asked first and
        // the profiles provider last; the same order must match the InfoViewModel constructor's
        // parameters.
        return newInstance(observeSessionProvider.get(), observeSettingsProvider.get(), getProfilesProvider.get());
    }

    public InfoViewModel_Factory(Provider<ObserveSessionUseCase> observeSessionProvider,
            Provider<ObserveSettingsUseCase> observeSettingsProvider, Provider<GetProfilesUseCase> getProfilesProvider) {
        this.observeSessionProvider = observeSessionProvider;
        this.observeSettingsProvider = observeSettingsProvider;
        this.getProfilesProvider = getProfilesProvider;
    }

    public static InfoViewModel_Factory create(Provider<ObserveSessionUseCase> provider,
            Provider<ObserveSettingsUseCase> provider1, Provider<GetProfilesUseCase> provider2) {
        return new InfoViewModel_Factory(provider, provider1, provider2);
    }

    public static InfoViewModel newInstance(ObserveSessionUseCase osuc, ObserveSettingsUseCase osuc1,
            GetProfilesUseCase gpuc) {
        return new InfoViewModel(osuc, osuc1, gpuc);
    }
}
