/*
 * Supplies ObserveLogsUseCase instances to Dagger. It keeps a DiagnosticsRepository provider and
 * resolves it only when an instance is requested.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.DiagnosticsRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ObserveLogsUseCase_Factory implements Factory<ObserveLogsUseCase> {
  private final Provider<DiagnosticsRepository> diagnosticsRepositoryProvider;

  public ObserveLogsUseCase_Factory(Provider<DiagnosticsRepository> diagnosticsRepositoryProvider) {
    this.diagnosticsRepositoryProvider = diagnosticsRepositoryProvider;
  }

  @Override
  public ObserveLogsUseCase get() {
    // The provider is asked on every call, so each result is a new use case object. Whether the
    // repository inside is shared depends on that provider.
    return newInstance(diagnosticsRepositoryProvider.get());
  }

  public static ObserveLogsUseCase_Factory create(
      Provider<DiagnosticsRepository> diagnosticsRepositoryProvider) {
    return new ObserveLogsUseCase_Factory(diagnosticsRepositoryProvider);
  }

  public static ObserveLogsUseCase newInstance(DiagnosticsRepository diagnosticsRepository) {
    return new ObserveLogsUseCase(diagnosticsRepository);
  }
}
