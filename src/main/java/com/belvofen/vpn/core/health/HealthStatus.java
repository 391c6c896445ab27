package com.belvofen.vpn.core.health;

import o1.d_2;

import v2.a_2;

public enum HealthStatus {
    OK,
    DEGRADED,
    DOWN,
    UNKNOWN;

    /**
     * Built once when the class loads, so getEntries always returns this same object.
     */
    private static final a_2 entries = d_2.o(values());

    public static a_2 getEntries() {
        return entries;
    }
}
