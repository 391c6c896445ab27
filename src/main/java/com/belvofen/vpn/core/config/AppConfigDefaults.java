/*
 * Holds ten ConfigEntry defaults. Each pairs a snake_case key and a description with a built-in
 * value and the ConfigScope it belongs to. The entries are static and created once at class load.
 * The getters on INSTANCE return those same objects, so every caller shares one entry per setting.
 */
package com.belvofen.vpn.core.config;

/** Compile-time defaults. */
public final class AppConfigDefaults {

  public static final AppConfigDefaults INSTANCE = new AppConfigDefaults();

  private AppConfigDefaults() {}

  private static final ConfigEntry<String> adminApiBase = new ConfigEntry<String>(
    "admin_api_base",
    "Public CDN base for admin API (phones never hit origin :8453).",
    "https://app-host.example/native",
    ConfigScope.API
  );

  private static final ConfigEntry<Long> pollIntervalMs = new ConfigEntry<Long>(
    "poll_interval_ms",
    "Foreground durable event poll interval.",
    1500L,
    ConfigScope.API
  );

  /**
   * At 1000 ms this is shorter than the 1500 ms normal interval, so a blocked account is polled
   * once a second instead of every one and a half seconds.
   */
  private static final ConfigEntry<Long> pollIntervalBlockedMs = new ConfigEntry<Long>(
    "poll_interval_blocked_ms",
    "Faster poll while account is blocked (unblock UX).",
    1000L,
    ConfigScope.API
  );

  /**
   * 15,000 ms, which is fifteen seconds.
   */
  private static final ConfigEntry<Long> connectTimeoutMs = new ConfigEntry<Long>(
    "vpn_connect_timeout_ms",
    "Max time for Xray+hev handshake before ERROR.",
    15_000L,
    ConfigScope.VPN
  );

  private static final ConfigEntry<Long> networkRestoreDelayMs = new ConfigEntry<Long>(
    "network_restore_delay_ms",
    "Debounce before soft-reconnect after network restore.",
    1200L,
    ConfigScope.VPN
  );

  /**
   * 60 * 60 * 1000 = 3,600,000 ms, one hour of free time per rewarded ad.
   */
  private static final ConfigEntry<Long> rewardMillis = new ConfigEntry<Long>(
    "reward_millis",
    "Free time granted per rewarded ad.",
    60L * 60L * 1000L,
    ConfigScope.ADS
  );

  private static final ConfigEntry<Integer> adsBeforePremiumUpsell = new ConfigEntry<Integer>(
    "ads_before_premium_upsell",
    "Show premium upsell after N non-premium ad views.",
    5,
    ConfigScope.PREMIUM
  );

  private static final ConfigEntry<String> minLogLevelProduction = new ConfigEntry<String>(
    "min_log_level_production",
    "Minimum log level shipped to logcat in production.",
    "INFO",
    ConfigScope.LOGGING
  );

  /**
   * 5 * 60 * 1000 = 300,000 ms, five minutes.
   */
  private static final ConfigEntry<Long> serversCacheTtlMs = new ConfigEntry<Long>(
    "servers_cache_ttl_ms",
    "Soft TTL before quiet refresh of server catalog.",
    5L * 60L * 1000L,
    ConfigScope.PERFORMANCE
  );

  /**
   * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, seven days. The L suffixes make this long
   * arithmetic, which would still hold if the day count were raised past the int limit of about
   * 24.8 days.
   */
  private static final ConfigEntry<Long> documentsCacheTtlMs = new ConfigEntry<Long>(
    "documents_cache_ttl_ms",
    "Local legal docs kept until checksum/ETag changes.",
    7L * 24L * 60L * 60L * 1000L,
    ConfigScope.DOCUMENTS
  );

  public final ConfigEntry<String> getAdminApiBase() {
    return adminApiBase;
  }

  public final ConfigEntry<Integer> getAdsBeforePremiumUpsell() {
    return adsBeforePremiumUpsell;
  }

  public final ConfigEntry<Long> getConnectTimeoutMs() {
    return connectTimeoutMs;
  }

  public final ConfigEntry<Long> getDocumentsCacheTtlMs() {
    return documentsCacheTtlMs;
  }

  public final ConfigEntry<String> getMinLogLevelProduction() {
    return minLogLevelProduction;
  }

  public final ConfigEntry<Long> getNetworkRestoreDelayMs() {
    return networkRestoreDelayMs;
  }

  public final ConfigEntry<Long> getPollIntervalBlockedMs() {
    return pollIntervalBlockedMs;
  }

  public final ConfigEntry<Long> getPollIntervalMs() {
    return pollIntervalMs;
  }

  public final ConfigEntry<Long> getRewardMillis() {
    return rewardMillis;
  }

  public final ConfigEntry<Long> getServersCacheTtlMs() {
    return serversCacheTtlMs;
  }
}
