/*
 * Supplies DeleteAccountUseCase instances to Dagger from a single AccountRepository provider. The
 * repository is fetched only when get is called, not when the factory is built.
 */
package com.belvofen.vpn.domain.usecase;

import com.belvofen.vpn.domain.repository.AccountRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DeleteAccountUseCase_Factory implements Factory<DeleteAccountUseCase> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  public DeleteAccountUseCase_Factory(Provider<AccountRepository> accountRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public DeleteAccountUseCase get() {
    // Each call asks the provider again and wraps the result in a new use case object.
    return newInstance(accountRepositoryProvider.get());
  }

  public static DeleteAccountUseCase_Factory create(
      Provider<AccountRepository> accountRepositoryProvider) {
    return new DeleteAccountUseCase_Factory(accountRepositoryProvider);
  }

  public static DeleteAccountUseCase newInstance(AccountRepository accountRepository) {
    return new DeleteAccountUseCase(accountRepository);
  }
}
