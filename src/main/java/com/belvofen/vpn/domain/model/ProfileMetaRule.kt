/*
 * Serializable data holder pairing a required key and ProtocolType with optional port, path, host
 * and display fields.
 */
package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

/**
 * Only key and protocol lack defaults, so kotlinx.serialization decoding fails without them and
 * fills every other missing field from its default.
 */
@Serializable
data class ProfileMetaRule(
    val key: String,
    val protocol: ProtocolType,
    val port: Int? = null,
    val path: String? = null,
    val host: String? = null,
    val title: String = "",
    val subtitle: String = "",
    val iconType: String = "none",
    val iconValue: String = "",
    val badgeText: String = "",
    val badgeTone: String = "",
    val group: String = "",
    val sortOrder: Int = 0,
    val hidden: Boolean = false,
    val manualOnly: Boolean = false,
)
