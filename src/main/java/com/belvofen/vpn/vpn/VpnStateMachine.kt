/*
 * Checks connection state changes against a fixed table of allowed targets for each state.
 * canTransition answers whether a move is permitted, and transition applies it by returning either
 * the requested state or the current one. Nothing is stored here, so callers pass the current
 * state on every call.
 */
package com.belvofen.vpn.vpn

import com.belvofen.vpn.domain.model.ConnectionState

/**
 * Формализация допустимых переходов между состояниями подключения.
 */
object VpnStateMachine {
    /**
     * A state cannot jump past an intermediate step: DISCONNECTED may reach CONNECTED only by
     * going through CONNECTING.
     */
    private val allowed: Map<ConnectionState, Set<ConnectionState>> = mapOf(
        ConnectionState.DISCONNECTED to setOf(
            ConnectionState.CONNECTING,
            ConnectionState.DISCONNECTED,
        ),
        ConnectionState.CONNECTING to setOf(
            ConnectionState.CONNECTED,
            ConnectionState.DISCONNECTING,
            ConnectionState.ERROR,
            ConnectionState.DISCONNECTED,
        ),
        ConnectionState.CONNECTED to setOf(
            ConnectionState.DISCONNECTING,
            ConnectionState.CONNECTING, // переподключение
            ConnectionState.ERROR,
            ConnectionState.DISCONNECTED,
        ),
        ConnectionState.DISCONNECTING to setOf(
            ConnectionState.DISCONNECTED,
            ConnectionState.ERROR,
            ConnectionState.CONNECTING,
        ),
        ConnectionState.ERROR to setOf(
            ConnectionState.DISCONNECTED,
            ConnectionState.CONNECTING,
            ConnectionState.DISCONNECTING,
        ),
    )

    fun canTransition(from: ConnectionState, to: ConnectionState): Boolean {
        // A move to the same state always passes, even for a state that has no entry in the table.
        if (from == to) return true
        return allowed[from]?.contains(to) == true
    }

    fun transition(from: ConnectionState, to: ConnectionState): ConnectionState {
        // A rejected move is dropped without error: transition(DISCONNECTED, CONNECTED) returns
        // DISCONNECTED.
        return if (canTransition(from, to)) to else from
    }
}
