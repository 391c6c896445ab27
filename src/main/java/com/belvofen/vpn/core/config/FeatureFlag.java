/*
 * Lists ten feature flags, each carrying a stable string key, descriptive text and a client-side
 * default. Eight default to on; REQUIRE_DEVICE_TOKEN and ENFORCE_APP_SIGNATURE default to off.
 * Nothing here reads remote values: the enum only supplies keys and fallbacks through its three
 * getters.
 */
package com.belvofen.vpn.core.config;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/** Feature flag keys with client-side defaults. */
public enum FeatureFlag {
  ADS_ENABLED("ads_enabled", "Allow rewarded ads path (stub or AdMob).", true),
  PREMIUM_UPSELL("premium_upsell", "Show premium upsell after N ads.", true),
  KILL_SWITCH_ENFORCED("kill_switch_enforced", "When user kill-switch is on, TUN blocks until VPN is up (setBlocking).", true),
  DIAGNOSTICS_UI("diagnostics_ui", "Show in-app diagnostics (also gated by debuggable).", true),
  AUTO_NETWORK_RESTORE("auto_network_restore", "Soft-reconnect VPN after Wi-Fi/LTE flip.", true),
  CLIENT_CONFIG_REMOTE("client_config_remote", "Fetch /api/client-config on sync.", true),
  MAINTENANCE_BLOCK_CONNECT("maintenance_block_connect", "Refuse new VPN connects while remote maintenance=true.", true),
  REQUIRE_DEVICE_TOKEN("require_device_token", "Server may require X-Device-Token (admin flag). Client always sends when stored.", false),
  AUTOPILOT_SMART_FAILOVER(
    "autopilot_smart_failover",
    "Try alternate routes automatically when Autopilot's preferred server fails to connect.",
    true
  ),
  ENFORCE_APP_SIGNATURE(
    "enforce_app_signature",
    "Refuse VPN connect on a build not signed with the real release key (anti-clone). Defaults off until confirmed safe in the field \u2014 see AppIntegrity.",
    false
  );

  /**
   * Built once when the class loads, after all ten constants exist. getEntries returns it
   * unchanged, in declaration order.
   */
  private static final EnumEntries<FeatureFlag> $ENTRIES = EnumEntriesKt.enumEntries(values());

  /**
   * Runs once per constant during class initialisation. The three fields are final and never
   * change afterwards.
   */
  FeatureFlag(String key, String description, boolean defaultEnabled) {
    this.key = key;
    this.description = description;
    this.defaultEnabled = defaultEnabled;
  }

  private final String key;
  private final String description;
  private final boolean defaultEnabled;

  public static EnumEntries<FeatureFlag> getEntries() {
    return $ENTRIES;
  }

  public final boolean getDefaultEnabled() {
    return defaultEnabled;
  }

  public final String getDescription() {
    return description;
  }

  public final String getKey() {
    return key;
  }
}
