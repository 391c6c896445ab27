package com.belvofen.vpn.ui.util;

import o1.d_2;

import v2.a_2;

public enum RouteKind {
    RELAY,
    DIRECT_NL,
    CDN_BYPASS,
    BANKS,
    OTHER;

    /**
     * values() copies its array on every call; this is built once and reused.
     */
    private static final a_2 $ENTRIES = d_2.o(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
