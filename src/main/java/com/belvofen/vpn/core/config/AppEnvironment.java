package com.belvofen.vpn.core.config;

import enumsupport.Enums;

import enumtypes.EntryList;

/** Build flavor / runtime environment. */
public enum AppEnvironment {
  DEBUG,
  STAGING,
  PRODUCTION;

  /**
   * Built once from values(), so entries keep declaration order.
   */
  private static final EntryList $ENTRIES = Enums.entriesOf(values());

  public static EntryList getEntries() {
    return $ENTRIES;
  }
}
