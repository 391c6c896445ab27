package com.belvofen.vpn.core.obs

enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    FATAL;

    /**
     * Built once when the class loads, so getEntries always returns this same object.
     */
}
