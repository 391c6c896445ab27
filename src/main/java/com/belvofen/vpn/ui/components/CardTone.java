package com.belvofen.vpn.ui.components;

/**
 * Declaration order fixes each constant's ordinal and its position in getEntries(). Reordering
 * changes both.
 */
public enum CardTone {
    Plain,
    Tint,
    Accent;

    // Cached view of values(), exposed through getEntries().
    private static final kotlin.enums.EnumEntries<CardTone> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<CardTone> getEntries() {
        return $ENTRIES;
    }
}
