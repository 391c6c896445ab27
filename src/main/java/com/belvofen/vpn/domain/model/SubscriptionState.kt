package com.belvofen.vpn.domain.model

/**
 * Declaration order fixes values(), ordinal and the entries list; reordering changes all three.
 */
enum class SubscriptionState {
    UNKNOWN,
    READY,
    NOT_LINKED,
    NO_SUBSCRIPTION,
    DEVICE_LIMIT,
    DEVICE_BLOCKED;

    // Built once from values() so getEntries() does not copy the array on each call.
}
