/*
 * Declares VPN session control: sessionState is a StateFlow that always holds a current value,
 * stats may emit null, and prepare, connect, disconnect and reconnect report failure through
 * Result.
 */
package com.belvofen.vpn.domain.repository

import com.belvofen.vpn.domain.model.ConnectionStats
import com.belvofen.vpn.domain.model.VpnSessionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface VpnController {
    val sessionState: StateFlow<VpnSessionState>

    fun observeStats(): Flow<ConnectionStats?>

    suspend fun prepare(): Result<Boolean>

    suspend fun connect(profileId: String? = null): Result<Unit>

    suspend fun disconnect(): Result<Unit>

    suspend fun reconnect(profileId: String? = null): Result<Unit>
}
