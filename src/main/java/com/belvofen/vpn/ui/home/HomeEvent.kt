/*
 * Closed set of home-screen UI events, so a `when` over them can be exhaustive.
 */
package com.belvofen.vpn.ui.home

/** Effets one-shot vers l’UI. */
sealed interface HomeEvent {
    data class ShowError(val message: String) : HomeEvent
    data object RequestVpnPermission : HomeEvent
    data object ShowPremiumUpsell : HomeEvent
    data object ShowInterstitial : HomeEvent
}
