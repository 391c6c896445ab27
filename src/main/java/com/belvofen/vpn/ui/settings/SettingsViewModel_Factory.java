/*
 * A Dagger factory for SettingsViewModel stores six providers: one for the Context, four for the
 * settings, logs, preferences and account-deletion use cases, and one for a CoroutineScope. get()
 * draws one value from each provider and passes them to newInstance, which calls the view model
 * constructor in the same order. create() builds the factory from providers, and newInstance()
 * builds a view model from plain values, so a view model can be created without an injector.
 */
package com.belvofen.vpn.ui.settings;

import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import com.belvofen.vpn.domain.usecase.DeleteAccountUseCase;
import com.belvofen.vpn.domain.usecase.ObserveLogsUseCase;
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase;
import com.belvofen.vpn.domain.usecase.UpdatePreferencesUseCase;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SettingsViewModel_Factory implements Factory {
  /**
   * Each provider is read only inside get(), so every call builds a new view model from whatever
   * instances the providers supply at that moment.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ObserveSettingsUseCase> observeSettingsProvider;

  private final Provider<ObserveLogsUseCase> observeLogsProvider;

  private final Provider<UpdatePreferencesUseCase> preferencesProvider;

  private final Provider<DeleteAccountUseCase> deleteAccountUseCaseProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  public SettingsViewModel_Factory(Provider<Context> contextProvider,
      Provider<ObserveSettingsUseCase> observeSettingsProvider,
      Provider<ObserveLogsUseCase> observeLogsProvider,
      Provider<UpdatePreferencesUseCase> preferencesProvider,
      Provider<DeleteAccountUseCase> deleteAccountUseCaseProvider,
      Provider<CoroutineScope> appScopeProvider) {
    this.contextProvider = contextProvider;
    this.observeSettingsProvider = observeSettingsProvider;
    this.observeLogsProvider = observeLogsProvider;
    this.preferencesProvider = preferencesProvider;
    this.deleteAccountUseCaseProvider = deleteAccountUseCaseProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Java evaluates arguments left to right, so contextProvider is queried first and
    // appScopeProvider last. An exception from any provider aborts the call before the constructor
    // runs.
    return newInstance(contextProvider.get(), observeSettingsProvider.get(), observeLogsProvider.get(), preferencesProvider.get(), deleteAccountUseCaseProvider.get(), appScopeProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ObserveSettingsUseCase> observeSettingsProvider,
      Provider<ObserveLogsUseCase> observeLogsProvider,
      Provider<UpdatePreferencesUseCase> preferencesProvider,
      Provider<DeleteAccountUseCase> deleteAccountUseCaseProvider,
      Provider<CoroutineScope> appScopeProvider) {
    return new SettingsViewModel_Factory(contextProvider, observeSettingsProvider, observeLogsProvider, preferencesProvider, deleteAccountUseCaseProvider, appScopeProvider);
  }

  /**
   * Values pass straight through unchanged, so any checks on null or invalid arguments are left to
   * the SettingsViewModel constructor.
   */
  public static SettingsViewModel newInstance(Context context,
      ObserveSettingsUseCase observeSettings, ObserveLogsUseCase observeLogs,
      UpdatePreferencesUseCase preferences, DeleteAccountUseCase deleteAccountUseCase,
      CoroutineScope appScope) {
    return new SettingsViewModel(context, observeSettings, observeLogs, preferences, deleteAccountUseCase, appScope);
  }
}
