/*
 * Immutable inbox message record; read and shown start false, and campaign gets a default
 * CampaignMeta.
 */
package com.belvofen.vpn.network

data class InboxNotification(
    val id: Long,
    val title: String,
    val body: String,
    val channel: String,
    val createdAt: String,
    val read: Boolean = false,
    val shown: Boolean = false,
    val campaign: CampaignMeta = CampaignMeta()
)
