package com.belvofen.vpn.ui.home

import com.belvofen.vpn.domain.model.SubscriptionState

internal class UiStateSubscriptionCombiner {
    /**
     * Only subscription is replaced. Every other field of state is kept.
     */
    suspend fun combine(state: HomeUiState, subscription: SubscriptionState): HomeUiState = state.copy(subscriptionState = subscription)
}
