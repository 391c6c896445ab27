package com.belvofen.vpn.core.health

enum class HealthStatus {
    OK,
    DEGRADED,
    DOWN,
    UNKNOWN;

    /**
     * Built once when the class loads, so getEntries always returns this same object.
     */
}
