/*
 * Holds one push event; only id and type must be given, and every other field has a default.
 */
package com.belvofen.vpn.network

data class PushEvent(
    val id: Long,
    val type: String,
    val blocked: Boolean? = null,
    val blockReason: String = "",
    val msgId: Long = 0,
    val title: String = "",
    val body: String = "",
    val channel: String = "",
    val campaign: CampaignMeta = CampaignMeta(),
)
