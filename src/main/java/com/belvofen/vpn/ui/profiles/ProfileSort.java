/*
 * Three sort values, DEFAULT first, with their entries listed once at class load in declaration
 * order.
 */
package com.belvofen.vpn.ui.profiles;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ProfileSort {
    DEFAULT,
    PING,
    NAME;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
