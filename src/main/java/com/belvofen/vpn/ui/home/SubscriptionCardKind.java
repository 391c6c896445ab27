package com.belvofen.vpn.ui.home;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * Package-private, so it is usable only within com.belvofen.vpn.ui.home.
 */
enum SubscriptionCardKind {
    LOGIN, CHOOSE_PLAN, DEVICE_LIMIT, DEVICE_BLOCKED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
