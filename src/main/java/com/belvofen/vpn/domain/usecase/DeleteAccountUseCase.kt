/*
 * Exposes permanent account deletion as a callable that returns the AccountRepository result
 * unchanged.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.AccountRepository
import javax.inject.Inject

class DeleteAccountUseCase @Inject constructor(
    private val accountRepository: AccountRepository,
) {
    suspend operator fun invoke(): Result<Unit> = accountRepository.deleteAccountPermanently()
}
