package com.belvofen.vpn.core.push

interface PushTokens {
    /**
     * Takes the caller's continuation, and its result comes back typed only as Object.
     */
    suspend fun delete(): Boolean
}
