/*
 * Three environments. getEntries returns one list built once from values(), unlike values()
 * itself, which returns a new array on every call.
 */
package com.belvofen.vpn.core.config;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/** Build flavor / runtime environment. */
public enum AppEnvironment {
  DEBUG,
  STAGING,
  PRODUCTION;

  private static final EnumEntries<AppEnvironment> $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries<AppEnvironment> getEntries() {
    return $ENTRIES;
  }
}
