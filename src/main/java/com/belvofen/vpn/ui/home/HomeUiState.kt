/*
 * Holds the data the home screen renders as one immutable snapshot.
 */
package com.belvofen.vpn.ui.home

import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.SubscriptionState
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.model.VpnSessionState

/**
 * The defaults describe the state before any data arrives: no profile selected, no profiles,
 * idlePingMs set to -1 and the subscription UNKNOWN.
 */
data class HomeUiState(
    val session: VpnSessionState = VpnSessionState(),
    val settings: AppSettings = AppSettings(),
    val selectedProfile: VpnProfile? = null,
    val profiles: List<VpnProfile> = emptyList(),
    val remainingMillis: Long = 0L,
    val busy: Boolean = false,
    val idlePingMs: Long = -1L,
    val showAutopilotCoachMark: Boolean = false,
    val subscriptionState: SubscriptionState = SubscriptionState.UNKNOWN
)
