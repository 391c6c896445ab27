/*
 * Casts each upstream value to HomeUiState and forwards a triple of the session's switched-route
 * flag, switch epoch and profile name downstream.
 */
package com.belvofen.vpn.ui.home

import kotlinx.coroutines.flow.FlowCollector

internal class RouteSwitchCollector<T>(private val downstream: FlowCollector<Triple<Boolean, Long, String?>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as HomeUiState

        downstream.emit(
            Triple(
                state.session.autopilotSwitchedRoute,
                state.session.routeSwitchEpochMillis,
                state.session.profileName,
            ),
        )
    }
}
