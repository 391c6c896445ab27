package com.belvofen.vpn.core.push

interface PushTokens {
    suspend fun delete(): Boolean
}
