/*
 * Four failure categories for an APK download.
 */
package com.belvofen.vpn.network.update;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ApkDownloadError {
    Network,
    Checksum,
    Storage,
    Unavailable;

    /**
     * Built once from values(), so it lists the constants in declaration order, Network first.
     */
    private static final EnumEntries<ApkDownloadError> entries = EnumEntriesKt.enumEntries(ApkDownloadError.values());

    public static EnumEntries<ApkDownloadError> getEntries() {
        return entries;
    }
}
