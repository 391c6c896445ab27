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
    private static final v2.a_2 $ENTRIES = o1.d_2.o(values());

    public static v2.a_2 getEntries() {
        return $ENTRIES;
    }
}
