/*
 * One inbox message as stored by InboxStore; its defaults match those used when loading.
 */
package com.belvofen.vpn.settings

data class LocalInboxItem(
    val id: Long,
    val title: String,
    val body: String,
    val channel: String,
    val createdAt: String,
    val read: Boolean,
    val campaignId: Long = 0,
    val banner: Boolean = true,
    val deepLink: String = "",
)
