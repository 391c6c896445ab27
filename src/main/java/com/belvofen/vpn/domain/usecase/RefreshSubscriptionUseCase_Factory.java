/*
 * Supplies RefreshSubscriptionUseCase instances to Dagger from a ProfileRepository provider, which
 * is the factory's only state.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.ProfileRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RefreshSubscriptionUseCase_Factory implements Factory<RefreshSubscriptionUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public RefreshSubscriptionUseCase_Factory(
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public RefreshSubscriptionUseCase get() {
    // The repository is fetched here rather than at construction, so the factory never holds a
    // repository itself. Each call builds a new use case.
    return newInstance(profileRepositoryProvider.get());
  }

  public static RefreshSubscriptionUseCase_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new RefreshSubscriptionUseCase_Factory(profileRepositoryProvider);
  }

  /**
   * Single point where the use case constructor is invoked.
   */
  public static RefreshSubscriptionUseCase newInstance(
      ProfileRepository profileRepository) {
    return new RefreshSubscriptionUseCase(profileRepository);
  }
}
