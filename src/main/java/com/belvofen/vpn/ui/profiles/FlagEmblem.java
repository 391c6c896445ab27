/*
 * Seven emblem values, None first, exposed through a list of entries built once at class load in
 * declaration order.
 */
package com.belvofen.vpn.ui.profiles;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

enum FlagEmblem {
    None,
    Disc,
    Crescent,
    Canton,
    UnionCross,
    Leaf,
    Cloud;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
