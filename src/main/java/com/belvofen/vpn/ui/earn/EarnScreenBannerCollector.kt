package com.belvofen.vpn.ui.earn

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stores each emitted banner message in the screen's banner state.
 */
internal class EarnScreenBannerCollector(
    private val bannerState: MutableState<String?>,
) : FlowCollector<String> {
    /**
     * Each emission overwrites the current banner, so messages are not queued.
     */
    public override suspend fun emit(`value`: String) {
        bannerState.value = `value`
    }
}
