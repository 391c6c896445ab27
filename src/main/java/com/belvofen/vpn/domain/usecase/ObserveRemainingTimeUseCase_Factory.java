/*
 * Supplies ObserveRemainingTimeUseCase instances to Dagger from a TimeCreditRepository provider
 * that the factory holds and reads only when needed.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.TimeCreditRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ObserveRemainingTimeUseCase_Factory implements Factory<ObserveRemainingTimeUseCase> {
  private final Provider<TimeCreditRepository> timeCreditRepositoryProvider;

  public ObserveRemainingTimeUseCase_Factory(
      Provider<TimeCreditRepository> timeCreditRepositoryProvider) {
    this.timeCreditRepositoryProvider = timeCreditRepositoryProvider;
  }

  @Override
  public ObserveRemainingTimeUseCase get() {
    return newInstance(timeCreditRepositoryProvider.get());
  }

  /**
   * Static entry point that wraps the given provider in a new factory. It is equivalent to calling
   * the public constructor.
   */
  public static ObserveRemainingTimeUseCase_Factory create(
      Provider<TimeCreditRepository> timeCreditRepositoryProvider) {
    return new ObserveRemainingTimeUseCase_Factory(timeCreditRepositoryProvider);
  }

  /**
   * Builds the use case directly from a repository instance, bypassing the provider. get uses this
   * path.
   */
  public static ObserveRemainingTimeUseCase newInstance(
      TimeCreditRepository timeCreditRepository) {
    return new ObserveRemainingTimeUseCase(timeCreditRepository);
  }
}
