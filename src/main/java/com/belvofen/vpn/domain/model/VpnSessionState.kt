/*
 * Holds one immutable, serializable snapshot of a VPN session: connection status, chosen profile
 * and server, tunnel mode, timers, traffic stats, error text and route-switch flags.
 */
package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so VpnSessionState() describes a disconnected session with no
 * profile, and kotlinx serialization fills absent fields with these defaults when decoding.
 */
@Serializable
data class VpnSessionState(
    val connectionState: ConnectionState = ConnectionState.DISCONNECTED,
    val profileId: String? = null,
    val profileName: String? = null,
    val serverAddress: String? = null,
    val serverPort: Int? = null,
    val tunnelMode: TunnelMode = TunnelMode.FULL_TUNNEL,
    val remainingMillis: Long = 0,
    val stats: ConnectionStats = ConnectionStats(),
    val errorMessage: String? = null,
    val socksPort: Int = VpnConstants.SOCKS_PORT,
    val autopilotSwitchedRoute: Boolean = false,
    val routeSwitchEpochMillis: Long = 0L,
    val switching: Boolean = false,
    val attemptName: String? = null,
    val connectedAtMillis: Long = 0L,
)
