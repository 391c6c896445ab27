/*
 * Holds one immutable snapshot of the connection check screen; defaults describe a check in
 * progress, with API reachability unknown (null) and ping -1.
 */
package com.belvofen.vpn.ui.diagnostics

import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.RouteMode

data class ConnectionCheckUi(
    val checking: Boolean = true,
    val apiReachable: Boolean? = null,
    val routeName: String = "",
    val protocol: String = "",
    val routeMode: RouteMode = RouteMode.AUTO,
    val autopilotEnabled: Boolean = true,
    val vpnState: ConnectionState = ConnectionState.DISCONNECTED,
    val pingMs: Long = -1L
)
