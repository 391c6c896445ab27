package com.belvofen.vpn.core.config;

import enumsupport.Enums;

import enumtypes.EntryList;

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

  /**
   * Built once from values(). Entry order follows declaration, so inserting a constant shifts the
   * positions of later ones.
   */
  private static final EntryList $ENTRIES = Enums.entriesOf(values());

  public static EntryList getEntries() {
    return $ENTRIES;
  }
}
