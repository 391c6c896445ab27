/*
 * Checks a remote client config in two stages. First, numeric range checks in validate reject the
 * whole payload and return a reason string. Then a copy is built in which text fields are cut to
 * 500 characters, domain, base and DNS-pin collections go through the private sanitize helpers,
 * and numbers are clamped. Result carries ok, a reason on failure, and the cleaned copy only on
 * success. The helpers keep no shared state and build their regexes on each call.
 */
package com.belvofen.vpn.core.config

/**
 * Строгая проверка формата клиентского remote config.
 * Возвращает sanitized значения — отфильтрованные домены, базы API и DNS-пины. При выходе
 * значений за допустимые диапазоны отклоняет payload целиком.
 */
object ClientConfigValidator {

    /**
     * Caps are applied after filtering and de-duplication, so invalid or repeated entries never
     * use up a slot, and entries beyond a cap are dropped rather than rejected.
     */
    private const val MAX_RU_DIRECT_DOMAINS = 400
    private const val MAX_ADMIN_API_BASES = 6
    private const val MAX_DNS_PIN_HOSTS = 20
    private const val MAX_PINS_PER_HOST = 4

    /**
     * On rejection ok is false, reason is set and sanitized is null; on success reason stays empty
     * and sanitized holds the cleaned copy.
     */
    data class Result(
        val ok: Boolean,
        val reason: String = "",
        val sanitized: RemoteClientConfig? = null
    )

    fun validate(raw: RemoteClientConfig): Result {
        if (raw.configVersion < 0) return Result(false, "config_version < 0")
        if (raw.minAppVersionCode < 0) return Result(false, "min_app_version_code < 0")
        if (raw.pollIntervalMs !in 500L..60_000L) return Result(false, "poll_interval_ms out of range")
        if (raw.pollIntervalBlockedMs !in 500L..30_000L) return Result(false, "poll_interval_blocked_ms out of range")
        if (raw.rewardMillis !in 60_000L..86_400_000L) return Result(false, "reward_millis out of range")
        /**
         * The lower bound is the raw rewardMillis, so a free limit below the reward fails: reward
         * 3_600_000 with maxFree 1_800_000 is rejected.
         */
        if (raw.maxFreeMillis !in raw.rewardMillis..604_800_000L) return Result(false, "max_free_millis out of range")

        /**
         * Clamping can be narrower than the checks above: pollIntervalMs 45_000 passes and is
         * stored as 30_000, and pollIntervalBlockedMs 20_000 becomes 10_000.
         */
        val sanitized = raw.copy(
            termsUrl = raw.termsUrl.take(500),
            privacyUrl = raw.privacyUrl.take(500),
            supportUrl = raw.supportUrl.take(500),
            message = raw.message.take(500),
            ruDirectDomains = sanitizeDomains(raw.ruDirectDomains),
            adminApiBases = sanitizeBases(raw.adminApiBases),
            dnsPins = sanitizeDnsPins(raw.dnsPins),
            pollIntervalMs = raw.pollIntervalMs.coerceIn(1_000L, 30_000L),
            pollIntervalBlockedMs = raw.pollIntervalBlockedMs.coerceIn(500L, 10_000L),
            rewardMillis = raw.rewardMillis.coerceIn(60_000L, 86_400_000L),
            maxFreeMillis = raw.maxFreeMillis.coerceIn(raw.rewardMillis, 604_800_000L),
            autopilotTuning = sanitizeAutopilotTuning(raw.autopilotTuning)
        )
        return Result(true, sanitized = sanitized)
    }

    private fun sanitizeAutopilotTuning(config: AutopilotTuningConfig): AutopilotTuningConfig {
        // The connect watchdog is raised to at least multiRouteTimeout plus 10 s, so multi 180_000
        // with watchdog 15_000 gives 190_000.
        val multiRouteTimeout = config.multiRouteTimeoutMs.coerceIn(10_000L, 180_000L)
        // Backoff entries are clamped one by one and kept to eight; an empty list falls back to
        // the defaults of a fresh AutopilotTuningConfig.
        return AutopilotTuningConfig(
            multiRouteTimeoutMs = multiRouteTimeout,
            regularRouteTimeoutMs = config.regularRouteTimeoutMs.coerceIn(2_000L, 30_000L),
            cdnRouteTimeoutMs = config.cdnRouteTimeoutMs.coerceIn(3_000L, 60_000L),
            connectWatchdogMs = config.connectWatchdogMs.coerceIn(15_000L, 240_000L)
                .coerceAtLeast(multiRouteTimeout + 10_000L),
            regularRouteHealthTimeoutMs = config.regularRouteHealthTimeoutMs.coerceIn(1_000L, 20_000L),
            cdnRouteHealthTimeoutMs = config.cdnRouteHealthTimeoutMs.coerceIn(1_000L, 30_000L),
            networkRestoreMaxRetries = config.networkRestoreMaxRetries.coerceIn(0, 8),
            networkRestoreRetryBackoffMs = config.networkRestoreRetryBackoffMs
                .map { it.toLong().coerceIn(500L, 60_000L) }
                .take(8)
                .ifEmpty { AutopilotTuningConfig().networkRestoreRetryBackoffMs },
            pingIntervalMs = config.pingIntervalMs.coerceIn(2_000L, 30_000L),
            pingWatchdogFailureThreshold = config.pingWatchdogFailureThreshold.coerceIn(1, 10),
            routeFailureCooldownMs = config.routeFailureCooldownMs.coerceIn(5_000L, 600_000L),
            maxCandidates = config.maxCandidates.coerceIn(1, 8),
            regularCandidatesBeforeBypass = config.regularCandidatesBeforeBypass.coerceIn(1, 6)
        )
    }

    private fun sanitizeBases(raw: List<String>): List<String> {
        // Accepts only https with a lowercase dotted host of at least two labels, plus optional
        // path segments; a port, a query or an uppercase host fails to match.
        val httpsBase = Regex(
            "^https://[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?)+" +
                "(/[a-zA-Z0-9._~-]*)*$"
        )
        // Trailing slashes are stripped before matching and de-duplication, so the same base with
        // and without a final slash counts once.
        return raw.asSequence()
            .map { it.trim().trimEnd('/') }
            .filter { it.isNotBlank() && it.length <= 200 && httpsBase.matches(it) }
            .distinct()
            .take(MAX_ADMIN_API_BASES)
            .toList()
    }

    private fun sanitizeDnsPins(raw: Map<String, List<String>>): Map<String, List<String>> {
        val domainRegex = Regex("^[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?)*$")
        val ipv4 = Regex(
            "^(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])(\\.(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])){3}$"
        )
        // Hosts are lowercased before distinctBy, so keys that differ only by case collapse and
        // the first in map order wins; hosts left with no valid IPv4 pin are dropped before the
        // 20-host cap.
        return raw.entries.asSequence()
            .map { (host, pins) -> host.trim().lowercase() to pins }
            .filter { (host, _) -> host.isNotBlank() && host.length <= 63 && domainRegex.matches(host) }
            .map { (host, pins) ->
                host to pins.asSequence()
                    .map { it.trim() }
                    .filter { it.isNotBlank() && ipv4.matches(it) }
                    .distinct()
                    .take(MAX_PINS_PER_HOST)
                    .toList()
            }
            .filter { (_, pins) -> pins.isNotEmpty() }
            .distinctBy { it.first }
            .take(MAX_DNS_PIN_HOSTS)
            .toMap()
    }

    /**
     * The 63-character limit applies to the whole name, not to each label, so longer multi-label
     * domains are dropped.
     */
    private fun sanitizeDomains(raw: List<String>): List<String> {
        val domainRegex = Regex("^[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?)*$")
        return raw.asSequence()
            .map { it.trim().lowercase() }
            .filter { it.isNotBlank() && it.length <= 63 && domainRegex.matches(it) }
            .distinct()
            .take(MAX_RU_DIRECT_DOMAINS)
            .toList()
    }
}
