/*
 * Sets the coach-mark flag on a copy of the home state, true only when not busy, not already
 * shown, Autopilot enabled, route mode AUTO and session CONNECTED.
 */
package com.belvofen.vpn.ui.home

import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.RouteMode

internal class AutopilotCoachMarkCombiner {
    suspend fun combine(homeUiState: HomeUiState, isBusy: Boolean): HomeUiState =
        homeUiState.copy(
            showAutopilotCoachMark =
            !isBusy && !homeUiState.settings.autopilotCoachMarkShown && homeUiState.settings.autopilotEnabled && homeUiState.settings.routeMode == RouteMode.AUTO && homeUiState.session.connectionState == ConnectionState.CONNECTED,
        )
}
