/*
 * Holds one announcement's fields; channel falls back to "system" when not passed.
 */
package com.belvofen.vpn.network

data class RemoteAnnouncement(
    val id: Long,
    val title: String,
    val body: String,
    val createdAt: String,
    val channel: String = "system",
)
