/*
 * Lists the kinds of failure an update can end in. getEntries returns a read-only list built once
 * from values(), in declaration order.
 */
package com.belvofen.vpn.ui.update;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum UpdateErrorReason {
    Check,
    Network,
    Checksum,
    Storage,
    Unavailable,
    Install;

    private static final EnumEntries<UpdateErrorReason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UpdateErrorReason> getEntries() {
        return $ENTRIES;
    }
}
