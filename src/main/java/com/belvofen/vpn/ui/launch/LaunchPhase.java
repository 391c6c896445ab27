/*
 * Lists four launch phases in order, Starting (ordinal 0) through AlmostReady (3); getEntries
 * returns a list built once from values().
 */
package com.belvofen.vpn.ui.launch;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum LaunchPhase {
    Starting,
    CheckingAccount,
    Syncing,
    AlmostReady;

    private static final EnumEntries<LaunchPhase> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LaunchPhase> getEntries() {
        return $ENTRIES;
    }
}
