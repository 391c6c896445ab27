/*
 * Thirteen tags for grouping config entries, as AppConfigDefaults does. getEntries returns one
 * shared list in declaration order, so reordering constants changes that order and every ordinal.
 */
package com.belvofen.vpn.core.config;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/** Logical groups for remote config + feature flags. */
public enum ConfigScope {
  APPLICATION,
  API,
  VPN,
  PREMIUM,
  ADS,
  NOTIFICATIONS,
  DOCUMENTS,
  FEATURE_FLAGS,
  REMOTE_CONFIG,
  LOGGING,
  SECURITY,
  PERFORMANCE,
  ENVIRONMENT;

  private static final EnumEntries<ConfigScope> $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries<ConfigScope> getEntries() {
    return $ENTRIES;
  }
}
