/*
 * Supplies ObserveTimeHistoryUseCase instances to Dagger from a TimeCreditRepository provider that
 * is read only when get is called.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.TimeCreditRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ObserveTimeHistoryUseCase_Factory implements Factory<ObserveTimeHistoryUseCase> {
  private final Provider<TimeCreditRepository> timeCreditRepositoryProvider;

  public ObserveTimeHistoryUseCase_Factory(
      Provider<TimeCreditRepository> timeCreditRepositoryProvider) {
    this.timeCreditRepositoryProvider = timeCreditRepositoryProvider;
  }

  @Override
  public ObserveTimeHistoryUseCase get() {
    // The provider is resolved here, not in the constructor, so the factory can be created before
    // any repository is fetched. Each call yields a new use case.
    return newInstance(timeCreditRepositoryProvider.get());
  }

  public static ObserveTimeHistoryUseCase_Factory create(
      Provider<TimeCreditRepository> timeCreditRepositoryProvider) {
    return new ObserveTimeHistoryUseCase_Factory(timeCreditRepositoryProvider);
  }

  public static ObserveTimeHistoryUseCase newInstance(
      TimeCreditRepository timeCreditRepository) {
    return new ObserveTimeHistoryUseCase(timeCreditRepository);
  }
}
