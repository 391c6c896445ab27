@file:JvmName("SessionSmoothingKt")

package com.belvofen.vpn.ui.home

import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.VpnSessionState

/**
 * Сигнал сессии → фаза лампы.
 *
 * `CONNECTING` при `switching=true` — переключение, лампа остаётся в UP.
 */
internal fun VpnSessionState.phase(): SessionPhase = when (connectionState) {
    ConnectionState.CONNECTED -> SessionPhase.UP
    // A switching CONNECTING counts as UP, so the lamp stays lit; without switching it shows
    // CONNECTING.
    ConnectionState.CONNECTING, ConnectionState.RECONNECTING -> if (switching) SessionPhase.UP else SessionPhase.CONNECTING
    // DISCONNECTING already counts as DOWN.
    ConnectionState.DISCONNECTING,
    ConnectionState.DISCONNECTED,
    ConnectionState.ERROR -> SessionPhase.DOWN
}
