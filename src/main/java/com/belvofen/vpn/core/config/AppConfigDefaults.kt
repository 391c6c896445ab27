package com.belvofen.vpn.core.config

/** Compile-time defaults. */
object AppConfigDefaults {

    /**
     * Defaults live in static fields, and the getters return the same ConfigEntry objects every
     * time, so all callers share them.
     */

    val adminApiBase = ConfigEntry<String>(
        "admin_api_base",
        "Public CDN base for admin API (phones never hit origin :8453).",
        "https://app-host.example/native",
        ConfigScope.API
    )

    /**
     * Polls every 1500 ms here against 1000 ms while blocked, so a blocked account polls 1.5 times
     * as often.
     */
    val pollIntervalMs = ConfigEntry<Long>(
        "poll_interval_ms",
        "Foreground durable event poll interval.",
        1500L,
        ConfigScope.API
    )

    val pollIntervalBlockedMs = ConfigEntry<Long>(
        "poll_interval_blocked_ms",
        "Faster poll while account is blocked (unblock UX).",
        1000L,
        ConfigScope.API
    )

    /**
     * 15_000 ms is a 15 s limit.
     */
    val connectTimeoutMs = ConfigEntry<Long>(
        "vpn_connect_timeout_ms",
        "Max time for Xray+hev handshake before ERROR.",
        15_000L,
        ConfigScope.VPN
    )

    val networkRestoreDelayMs = ConfigEntry<Long>(
        "network_restore_delay_ms",
        "Debounce before soft-reconnect after network restore.",
        1200L,
        ConfigScope.VPN
    )

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour per rewarded ad. The L suffixes keep the product in
     * long arithmetic.
     */
    val rewardMillis = ConfigEntry<Long>(
        "reward_millis",
        "Free time granted per rewarded ad.",
        60L * 60L * 1000L,
        ConfigScope.ADS
    )

    val adsBeforePremiumUpsell = ConfigEntry<Int>(
        "ads_before_premium_upsell",
        "Show premium upsell after N non-premium ad views.",
        5,
        ConfigScope.PREMIUM
    )

    val minLogLevelProduction = ConfigEntry<String>(
        "min_log_level_production",
        "Minimum log level shipped to logcat in production.",
        "INFO",
        ConfigScope.LOGGING
    )

    /**
     * 5 * 60 * 1000 = 300,000 ms, five minutes.
     */
    val serversCacheTtlMs = ConfigEntry<Long>(
        "servers_cache_ttl_ms",
        "Soft TTL before quiet refresh of server catalog.",
        5L * 60L * 1000L,
        ConfigScope.PERFORMANCE
    )

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, seven days.
     */
    val documentsCacheTtlMs = ConfigEntry<Long>(
        "documents_cache_ttl_ms",
        "Local legal docs kept until checksum/ETag changes.",
        7L * 24L * 60L * 60L * 1000L,
        ConfigScope.DOCUMENTS
    )
}
