package com.belvofen.vpn.domain.repository

interface AccountRepository {
    /**
     * Result is delivered through the continuation argument.
     */
    suspend fun deleteAccountPermanently(): Result<Unit>
}
