/*
 * Immutable record of one VPN server connection that kotlinx.serialization can encode and decode;
 * fields with defaults may be absent from encoded input and take those defaults on decode.
 */
package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

/**
 * The generated serializer needs a serializer for every field type, including ProtocolType and
 * DnsHostPin.
 */
@Serializable
data class VpnProfile(
    val id: String,
    val name: String,          // display name
    val protocol: ProtocolType,
    val serverAddress: String,
    val serverPort: Int,
    val uuid: String,
    val uri: String,           // connection URI
    val dnsHosts: List<DnsHostPin> = emptyList(),
    val isPreset: Boolean = true,
    val sortOrder: Int = 0,
    val hint: String = "",
    val icon: String = "",
    val autopilotEligible: Boolean = true,
    val metaKey: String = "",
    val badge: String = "",
    val badgeTone: String = "",
    val group: String = ""
)
