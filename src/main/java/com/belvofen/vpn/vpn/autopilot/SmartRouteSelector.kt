package com.belvofen.vpn.vpn.autopilot

import android.os.SystemClock
import com.belvofen.vpn.domain.model.VpnProfile
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Сортировка маршрутов-кандидатов с учётом пингов и недавних провалов.
 *
 * Синглтон: карта провалов живёт в памяти процесса. Кулдаун считается по [SystemClock.elapsedRealtime]
 * (монотонные часы), а не по [System.currentTimeMillis].
 */
@Singleton
class SmartRouteSelector @Inject constructor() {

    private companion object {
        /** Кулдаун после провала профиля по умолчанию. */
        const val FAILURE_COOLDOWN_MS = 60_000L

        /** Сколько лучших маршрутов отдавать по умолчанию. */
        const val MAX_CANDIDATES = 5
    }

    /** Карта id→время провала (elapsedRealtime). Не переживает процесс. */
    private val recentFailures = LinkedHashMap<String, Long>()

    /** Был ли этот профиль отмечен недоступным за последние [cooldownMs]. */
    fun failedWithin(profileId: String, cooldownMs: Long): Boolean {
        val lastFailureAt = recentFailures[profileId] ?: return false
        return SystemClock.elapsedRealtime() - lastFailureAt < cooldownMs
    }

    /**
     * Отметить профиль недоступным на текущий момент.
     */
    fun invalidate(profileId: String) {
        // Calling this again overwrites the timestamp and restarts the cooldown.
        recentFailures[profileId] = SystemClock.elapsedRealtime()
    }

    /**
     * Строит ранжированный список кандидатов; ничего не сохраняет и не подключает.
     *
     * [mergeAll]: XHTTP не резервирует слоты, а идёт после живых обычных профилей.
     *
     * [count] — длина итогового списка; [maxRegular] — потолок обычных профилей перед XHTTP.
     * Профили с пингом <= 0 и провалившиеся за [cooldownMs] уходят в хвост.
     */
    suspend fun orderedCandidates(
        profiles: List<VpnProfile>,
        preferredId: String?,
        mergeAll: Boolean = false,
        count: Int = MAX_CANDIDATES,
        cooldownMs: Long = FAILURE_COOLDOWN_MS,
        maxRegular: Int = Int.MAX_VALUE,
        pings: Map<String, Long> = emptyMap(),
    ): List<VpnProfile> {
        // Lists with 0 or 1 profiles are returned unchanged, ignoring count.
        if (profiles.size <= 1) return profiles
        // Ranking and the dead set read the same now, so they agree on which failures are inside
        // the cooldown.
        val now = SystemClock.elapsedRealtime()
        // Ranking uses the full length, and ensureCdnBypass trims to count.
        val order = SmartRouteRanking.order(
            profiles = profiles,
            pings = pings,
            preferredId = preferredId,
            recentFailures = recentFailures,
            nowMs = now,
            cooldownMs = cooldownMs,
            count = profiles.size,
        )
        // Ids here may match no profile; those entries have no effect. A missing ping doesn't mark
        // a profile dead.
        val dead = buildSet {
            pings.entries.filter { it.value <= 0L }.forEach { add(it.key) }
            recentFailures.entries.filter { now - it.value < cooldownMs }.forEach { add(it.key) }
        }
        return SmartRouteRanking.ensureCdnBypass(
            ordered = order,
            count = count,
            maxRegular = maxRegular,
            mergeAll = mergeAll,
            dead = dead,
        )
    }
}
