/*
 * Holds client configuration: version and update gates, a maintenance flag, millisecond timings,
 * URLs, feature flags, domain and API base lists, per-host DNS pins and optional autopilot tuning.
 */
package com.belvofen.vpn.network

import com.belvofen.vpn.core.config.AutopilotTuningConfig

/**
 * Every field has a default, so omitted arguments fall back to it; rewardMillis defaults to 60 ×
 * 60,000 = 3,600,000 ms (one hour), and maxFreeMillis to 86,400,000 ms (24 hours).
 */
data class ClientConfigDto(
    val configVersion: Int = 0,
    val maintenance: Boolean = false,
    val minAppVersionCode: Int = 0,
    val recommendedAppVersionCode: Int = 0,
    val forceUpdate: Boolean = false,
    val pollIntervalMs: Long = 1500L,
    val pollIntervalBlockedMs: Long = 1000L,
    val syncIntervalMs: Long = 60_000L,
    val connectTimeoutMs: Long = 15_000L,
    val apiTimeoutMs: Long = 9_000L,
    val rewardMillis: Long = 60 * 60_000L,
    val maxFreeMillis: Long = 24 * 60 * 60_000L,
    val termsUrl: String = "",
    val privacyUrl: String = "",
    val supportUrl: String = "",
    val message: String = "",
    val flags: Map<String, Boolean> = emptyMap(),
    val updatedAt: String = "",
    val ruDirectDomains: List<String> = emptyList(),
    val adminApiBases: List<String> = emptyList(),
    // host -> candidate IPs для устойчивого резолва.
    val dnsPins: Map<String, List<String>> = emptyMap(),
    val autopilotTuning: AutopilotTuningConfig? = null,
)
