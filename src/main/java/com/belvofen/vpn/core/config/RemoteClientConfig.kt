package com.belvofen.vpn.core.config

/**
 * Client configuration received from the backend.
 */
data class RemoteClientConfig(
    val configVersion: Int = 0,
    val maintenance: Boolean = false,
    val minAppVersionCode: Int = 0,
    val recommendedAppVersionCode: Int = 0,
    val forceUpdate: Boolean = false,
    val pollIntervalMs: Long = AppConfigDefaults.pollIntervalMs.default,
    val pollIntervalBlockedMs: Long = AppConfigDefaults.pollIntervalBlockedMs.default,
    val rewardMillis: Long = AppConfigDefaults.rewardMillis.default,
    val maxFreeMillis: Long = 86_400_000L,
    val termsUrl: String = "",
    val privacyUrl: String = "",
    val supportUrl: String = "",
    val flags: Map<String, Boolean> = emptyMap(),
    val message: String = "",
    val updatedAt: String = "",
    val ruDirectDomains: List<String> = emptyList(),
    val adminApiBases: List<String> = emptyList(),
    val dnsPins: Map<String, List<String>> = emptyMap(),
    val autopilotTuning: AutopilotTuningConfig = AutopilotTuningConfig(),
)
