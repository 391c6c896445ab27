/*
 * Keeps a remaining-time balance in milliseconds plus a history of credits to it. Balance reads,
 * writes and per-tick consumption go straight to SettingsRepository. Every credit goes through
 * creditLocal, which first adds to the balance and then records a JSON entry under the
 * "time_history" store key. The ad reward path is two calls: requestAdRewardTicket asks the server
 * for a ticket, and redeemAdRewardTicket credits time only if the server accepts that ticket. Both
 * ad calls need a registered account user id.
 */
package com.belvofen.vpn.data

import com.belvofen.vpn.domain.model.TimeCreditEntry
import com.belvofen.vpn.domain.repository.AdRewardTicket
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.TimeCreditRepository
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.settings.store.MultiProcessStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

/**
 * [TimeCreditRepository] on top of the MultiProcessStore and the remaining
 * millis counter kept by SettingsRepository. This class exposes
 * credit/consume/observe operations on top of it, plus a credit history
 * kept as a bounded JSON array under a dedicated key in the same store.
 */
@Singleton
class TimeCreditRepositoryImpl @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val store: MultiProcessStore,
    private val adminApi: AdminApi,
) : TimeCreditRepository {

    override fun observeRemainingMillis(): Flow<Long> =
        settingsRepository.settings.map { it.remainingMillis }.distinctUntilChanged()

    /**
     * Re-parses the history on every store state emission and drops a result equal to the previous
     * one, so unrelated key changes don't re-emit.
     */
    override fun observeHistory(): Flow<List<TimeCreditEntry>> =
        store.state.map { parseHistory(it["time_history"]) }.distinctUntilChanged()

    override suspend fun getRemainingMillis(): Long = settingsRepository.getRemainingMillis()

    override suspend fun consumeTick(millis: Long): Long = settingsRepository.consumeRemainingMillis(millis)

    override suspend fun setRemainingMillis(millis: Long) {
        settingsRepository.setRemainingMillis(millis)
    }

    /**
     * 3_600_000 ms is one hour, credited locally with no server call.
     */
    override suspend fun addRewardHour(source: String): Long = creditLocal(3_600_000L, source)

    /**
     * Returns a failure without any network call when no account user id exists yet.
     */
    override suspend fun requestAdRewardTicket(): Result<AdRewardTicket> {
        val userId = settingsRepository.accountUserId()
            ?: return Result.failure(IllegalStateException("account not registered yet"))
        return adminApi.requestAdTicket(userId, "rewarded")
            .map { ticket ->
                AdRewardTicket(ticketId = ticket.ticketId, rewardMillis = ticket.rewardMillis)
            }
    }

    override suspend fun redeemAdRewardTicket(ticket: AdRewardTicket): Result<Long> {
        val userId = settingsRepository.accountUserId()
            ?: return Result.failure(IllegalStateException("account not registered yet"))
        return adminApi.redeemAdTicket(userId, ticket.ticketId)
            .map { result ->
                val grantedMillis = result.grantedMillis.takeIf { it > 0L } ?: ticket.rewardMillis
                creditLocal(grantedMillis, source = "Реклама")
            }
    }

    /**
     * Returns the balance after the addition. The history entry is written only after the balance
     * has been updated.
     */
    private suspend fun creditLocal(millis: Long, source: String): Long {
        val balanceAfter = settingsRepository.addRemainingMillis(millis)
        val entry = JSONObject()
            .put("ts", System.currentTimeMillis())
            .put("added", millis)
            .put("source", source)
        // Each entry is stored as a JSON string, which parseHistory reads back with optString and
        // parses again. HISTORY_LIMIT is passed as the bound.
        store.prependBounded("time_history", entry.toString(), HISTORY_LIMIT)
        return balanceAfter
    }

    /**
     * Never throws. A null, blank or malformed array yields an empty list, and an element that
     * isn't an object string is skipped. A missing ts or added becomes 0, and a blank source gets
     * the same label that redeem writes.
     */
    private fun parseHistory(raw: String?): List<TimeCreditEntry> {
        if (raw.isNullOrBlank()) return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull {
                val obj = runCatching { JSONObject(arr.optString(it)) }.getOrNull() ?: return@mapNotNull null
                TimeCreditEntry(
                    timestampMillis = obj.optLong("ts"),
                    addedMillis = obj.optLong("added"),
                    source = obj.optString("source").ifBlank { "Реклама" },
                )
            }
        }.getOrDefault(emptyList())
    }

    private companion object {
        const val HISTORY_LIMIT = 40
    }
}
