package com.belvofen.vpn.domain.repository

interface AccountRepository {
    suspend fun deleteAccountPermanently(): Result<Unit>
}
