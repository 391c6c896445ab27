package com.belvofen.vpn.ui.home

import com.belvofen.vpn.domain.model.SubscriptionState

internal class UiStateSubscriptionCombiner {
    /**
     * Only subscription is replaced. Every other field of t1 is kept.
     */
    suspend fun combine(t1: HomeUiState, t2: SubscriptionState): HomeUiState = t1.copy(subscriptionState = t2)
}
