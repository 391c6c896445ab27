package com.belvofen.vpn.ui.launch;

import o1.d_2;

import v2.a_2;

public enum LaunchPhase {
    Starting,
    CheckingAccount,
    Syncing,
    AlmostReady;

    /**
     * Built once from values(), which lists the constants in declaration order.
     */
    private static final a_2 $ENTRIES = d_2.o(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
