/*
 * A Dagger factory for PremiumViewModel keeps providers for the settings use case and the admin
 * API. get() pulls one value from each provider and builds a fresh view model through newInstance.
 * create() and newInstance() let callers build the factory or the view model directly without an
 * injector.
 */
package com.belvofen.vpn.ui.settings;

import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase;
import com.belvofen.vpn.network.AdminApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PremiumViewModel_Factory implements Factory {
  private final Provider<ObserveSettingsUseCase> observeSettingsProvider;

  private final Provider<AdminApi> adminApiProvider;

  public PremiumViewModel_Factory(Provider<ObserveSettingsUseCase> observeSettingsProvider,
      Provider<AdminApi> adminApiProvider) {
    this.observeSettingsProvider = observeSettingsProvider;
    this.adminApiProvider = adminApiProvider;
  }

  @Override
  public PremiumViewModel get() {
    // Both providers are queried on every get(), left to right, so whether the view model receives
    // shared or new dependencies depends on the providers.
    return newInstance(observeSettingsProvider.get(), adminApiProvider.get());
  }

  public static PremiumViewModel_Factory create(
      Provider<ObserveSettingsUseCase> observeSettingsProvider,
      Provider<AdminApi> adminApiProvider) {
    return new PremiumViewModel_Factory(observeSettingsProvider, adminApiProvider);
  }

  public static PremiumViewModel newInstance(ObserveSettingsUseCase observeSettings,
      AdminApi adminApi) {
    return new PremiumViewModel(observeSettings, adminApi);
  }
}
