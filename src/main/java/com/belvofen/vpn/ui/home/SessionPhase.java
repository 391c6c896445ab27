/*
 * Three session phases; getEntries returns one cached list of them, built once in declaration
 * order.
 */
package com.belvofen.vpn.ui.home;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum SessionPhase {
    UP, CONNECTING, DOWN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
