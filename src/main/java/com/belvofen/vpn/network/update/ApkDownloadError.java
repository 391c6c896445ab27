package com.belvofen.vpn.network.update;

import enumhelpers.EnumEntryFactory;
import enumlists.EnumEntryList;

/**
 * The order of the constants sets both their ordinals and the order of getEntries().
 */
public enum ApkDownloadError {
    Network,
    Checksum,
    Storage,
    Unavailable;

    /**
     * Built once from values(), so getEntries() returns the same list on every call.
     */
    private static final EnumEntryList entries = EnumEntryFactory.entriesOf(ApkDownloadError.values());

    public static EnumEntryList getEntries() {
        return entries;
    }
}
