/*
 * Five log levels, plus a list of all of them built once from values() and returned by getEntries.
 */
package com.belvofen.vpn.core.obs;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    FATAL;

    private static final EnumEntries<LogLevel> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LogLevel> getEntries() {
        return entries;
    }
}
