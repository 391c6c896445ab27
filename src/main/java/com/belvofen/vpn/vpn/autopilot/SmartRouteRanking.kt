package com.belvofen.vpn.vpn.autopilot

import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnProfile

/** Чистая логика сортировки кандидатов, без Android/Hilt. */
object SmartRouteRanking {

    /**
     * Диверсификация по группе [адрес сервера/транспорт]: сначала первый профиль каждой группы,
     * остальные — следом.
     */
    fun diversify(regular: List<VpnProfile>): List<VpnProfile> {
        val seen = HashSet<String>()
        val first = ArrayList<VpnProfile>()
        val rest = ArrayList<VpnProfile>()
        for (p in regular) {
            // Addresses are compared case-insensitively. HYSTERIA2 counts as udp and every other
            // protocol as tcp, so "A.b"/HYSTERIA2 and "a.b"/HYSTERIA2 share one group.
            val key =
                "${p.serverAddress.lowercase()}/${if (p.protocol == ProtocolType.HYSTERIA2) "udp" else "tcp"}"
            if (seen.add(key)) first.add(p) else rest.add(p)
        }
        // Both lists keep the input order, so profiles that were already ranked keep their
        // relative order.
        return first + rest
    }

    /**
     * Собирает итоговые [count] слотов из обычных профилей и не более трёх VLESS+XHTTP/CDN профилей.
     * Обычные профили сначала проходят через [diversify].
     *
     * [mergeAll]: XHTTP идёт сразу после всех живых обычных профилей, без резервного места под CDN.
     * Иначе XHTTP встаёт после первых обычных профилей, число которых ограничено оставшимися слотами
     * и [maxRegular].
     *
     * Профили из [dead] уезжают в хвост, но не отбрасываются.
     */
    fun ensureCdnBypass(
        ordered: List<VpnProfile>,
        count: Int,
        maxRegular: Int = Int.MAX_VALUE,
        mergeAll: Boolean = false,
        dead: Set<String> = emptySet(),
    ): List<VpnProfile> {
        // A count of zero or less still yields one slot.
        val n = count.coerceAtLeast(1)
        val xhttpAll = ordered.filter { it.protocol == ProtocolType.VLESS_XHTTP }
        // XHTTP profiles after the third are dropped, even when slots remain.
        val xhttpTop = xhttpAll.take(3)
        val othersAll = ordered.filter { it.protocol != ProtocolType.VLESS_XHTTP }
        val others = othersAll.filter { it.id !in dead }
        val diversifiedOthers = diversify(others)
        val deadOthers = othersAll.filter { it.id in dead }
        // Only regular profiles are split by dead; XHTTP keeps its input order.
        if (xhttpTop.isEmpty()) return (diversifiedOthers + deadOthers).take(n)
        if (mergeAll) {
            // Живые обычные профили, затем XHTTP, затем мёртвые; без резерва под CDN.
            return (diversifiedOthers + xhttpTop + deadOthers).distinctBy { it.id }.take(n)
        }

        // Example: n=5, three XHTTP profiles, maxRegular=10 gives limit 2, so the result is two
        // regular, then three XHTTP. With n=2 and three XHTTP profiles the limit is 0 and XHTTP
        // comes first.
        val regularLimit = (n - xhttpTop.size).coerceIn(0, maxRegular.coerceAtLeast(0))
        val regularHead = diversifiedOthers.take(regularLimit)
        val regularTail = diversifiedOthers.drop(regularLimit)
        // XHTTP встаёт сразу после первых [regularLimit] обычных профилей, остальные обычные — следом.
        return (regularHead + xhttpTop + regularTail + deadOthers).distinctBy { it.id }.take(n)
    }

    /**
     * Итоговый порядок кандидатов (см. [SmartRouteSelector.orderedCandidates]).
     * [preferredId] — любимый профиль пользователя:
     * ставится на первое место, если не в кулдауне и не отмечен недоступным/таймаутом.
     */
    fun order(
        profiles: List<VpnProfile>,
        pings: Map<String, Long>,
        preferredId: String?,
        recentFailures: Map<String, Long>,
        nowMs: Long,
        cooldownMs: Long,
        count: Int,
    ): List<VpnProfile> {
        if (profiles.isEmpty()) return emptyList()
        // A single profile is returned without applying count or the preferred check.
        if (profiles.size == 1) return profiles

        /** Провалился за последние [cooldownMs]. */
        fun failedRecently(p: VpnProfile): Boolean {
            val at = recentFailures[p.id] ?: return false
            // The check is strict, so a failure exactly cooldownMs ago no longer counts.
            return nowMs - at < cooldownMs
        }

        // Booleans sort false first, so healthy profiles lead. sortedWith is stable, so ties keep
        // the input order.
        val ordered = profiles.sortedWith(
            compareBy(
                // Недоступные по результату последнего теста (пинг 0 или меньше) — в конец.
                { val ms = pings[it.id]; ms != null && ms <= 0L },
                { failedRecently(it) },
                // Ручной порядок (sortOrder) важнее пинга.
                { it.sortOrder },
                // Пинг: быстрее выше; без результата или <= 0 — в конец.
                { val ms = pings[it.id] ?: -1L; if (ms <= 0L) Long.MAX_VALUE else ms },
            ),
        )
        val preferred = profiles.firstOrNull { it.id == preferredId }
        val result = if (preferred != null &&
                !failedRecently(preferred) &&
                !pings[preferred.id].let { it != null && it <= 0L }
            ) {
            // The preferred profile skips sortOrder and ping ranking. Only the two health checks
            // can keep it off first place.
            listOf(preferred) + ordered.filter { it.id != preferred.id }
        } else {
            ordered
        }
        return result.take(count.coerceAtLeast(1))
    }
}
