/*
 * Lists route categories. getEntries returns a read-only list built once from values(), in
 * declaration order.
 */
package com.belvofen.vpn.ui.util;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum RouteKind {
    RELAY,
    DIRECT_NL,
    CDN_BYPASS,
    BANKS,
    OTHER;

    private static final EnumEntries<RouteKind> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RouteKind> getEntries() {
        return $ENTRIES;
    }
}
