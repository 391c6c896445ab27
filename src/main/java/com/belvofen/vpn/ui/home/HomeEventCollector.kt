/*
 * Handles home events from a flow as UI side effects. A permission request calls the callback, an
 * error sets the banner text, a premium upsell shows the upsell, and an interstitial does nothing.
 */
package com.belvofen.vpn.ui.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class HomeEventCollector(
    private val onRequestVpnPermission: () -> Unit,
    private val bannerState: MutableState<String?>,
    private val premiumUpsellVisibleState: MutableState<Boolean>,
) : FlowCollector<HomeEvent> {
    override suspend fun emit(value: HomeEvent) {
        when (value) {
            is HomeEvent.RequestVpnPermission -> onRequestVpnPermission()
            is HomeEvent.ShowError -> bannerState.value = value.message
            HomeEvent.ShowInterstitial -> Unit
            HomeEvent.ShowPremiumUpsell -> premiumUpsellVisibleState.value = true
        }
    }
}
