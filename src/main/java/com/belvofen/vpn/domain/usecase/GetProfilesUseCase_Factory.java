/*
 * Supplies GetProfilesUseCase instances to Dagger from one ProfileRepository provider, which is
 * not read until get runs.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.ProfileRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class GetProfilesUseCase_Factory implements Factory<GetProfilesUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public GetProfilesUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public GetProfilesUseCase get() {
    return newInstance(profileRepositoryProvider.get());
  }

  public static GetProfilesUseCase_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new GetProfilesUseCase_Factory(profileRepositoryProvider);
  }

  /**
   * This is the only caller of the use case constructor, and get delegates here. A new constructor
   * parameter must be threaded through this method, get and create.
   */
  public static GetProfilesUseCase newInstance(ProfileRepository profileRepository) {
    return new GetProfilesUseCase(profileRepository);
  }
}
