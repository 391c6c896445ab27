package com.belvofen.vpn.ui.earn

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the premium upsell whenever an event is emitted.
 */
internal class EarnScreenUpsellCollector(
    private val upsellVisibleState: MutableState<Boolean>,
) : FlowCollector<Unit> {
    /**
     * This collector only ever sets the flag to true and never hides the upsell.
     */
    public override suspend fun emit(`value`: Unit) {
        upsellVisibleState.value = true
    }
}
