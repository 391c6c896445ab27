package com.belvofen.vpn.ui.update;

import o1.d_2;

import v2.a_2;

public enum UpdateErrorReason {
    Check,
    Network,
    Checksum,
    Storage,
    Unavailable,
    Install;

    /**
     * Built once when the class initializes, from values(); every getEntries() call returns this
     * same object.
     */
    private static final a_2 $ENTRIES = d_2.o(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
