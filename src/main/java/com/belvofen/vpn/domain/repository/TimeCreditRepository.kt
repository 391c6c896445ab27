/*
 * Declares the time-credit balance in milliseconds: observe, read or set it, deduct elapsed ticks,
 * view its history, and request an ad reward ticket that is then passed back for redemption.
 */
package com.belvofen.vpn.domain.repository

import com.belvofen.vpn.domain.model.TimeCreditEntry
import kotlinx.coroutines.flow.Flow

interface TimeCreditRepository {
    fun observeRemainingMillis(): Flow<Long>

    suspend fun getRemainingMillis(): Long

    suspend fun setRemainingMillis(millis: Long)

    suspend fun consumeTick(elapsedMillis: Long): Long

    fun observeHistory(): Flow<List<TimeCreditEntry>>

    suspend fun redeemAdRewardTicket(ticket: AdRewardTicket): Result<Long>

    suspend fun requestAdRewardTicket(): Result<AdRewardTicket>

    suspend fun addRewardHour(reason: String = "Реклама"): Long
}
