package com.belvofen.vpn.core.config

/** VPN timeouts and candidate limits. */
data class AutopilotTuningConfig(
    val multiRouteTimeoutMs: Long = 55_000L,
    val regularRouteTimeoutMs: Long = 6_000L,
    val cdnRouteTimeoutMs: Long = 15_000L,
    val connectWatchdogMs: Long = 65_000L,
    val regularRouteHealthTimeoutMs: Long = 1_800L,
    val cdnRouteHealthTimeoutMs: Long = 6_000L,
    val networkRestoreMaxRetries: Int = 4,
    val networkRestoreRetryBackoffMs: List<Long> = listOf(3_000L, 6_000L, 12_000L, 15_000L),
    val pingIntervalMs: Long = 5_000L,
    val pingWatchdogFailureThreshold: Int = 2,
    val routeFailureCooldownMs: Long = 60_000L,
    val maxCandidates: Int = 5,
    val regularCandidatesBeforeBypass: Int = 2,
)
