/*
 * Holds one shared lazy-list item lambda that draws a 24 dp vertical Spacer, so inbox list code
 * can reuse the same instance instead of building it again.
 */
package com.belvofen.vpn.ui.inbox

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsInboxScreenKt {
    /** Элемент списка с отступом 24. */
    internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }
}
