/*
 * Four health states, plus a list of all of them built once from values() and returned by
 * getEntries.
 */
package com.belvofen.vpn.core.health;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum HealthStatus {
    OK,
    DEGRADED,
    DOWN,
    UNKNOWN;

    private static final EnumEntries<HealthStatus> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<HealthStatus> getEntries() {
        return entries;
    }
}
