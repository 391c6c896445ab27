/*
 * Stores one composable lambda that draws a small neon-green circular progress indicator, centered
 * in a full-width row with 12dp top padding. Its receiver is AnimatedVisibilityScope, so it can be
 * passed as the content of an AnimatedVisibility block and shows or hides with that block's
 * transitions.
 */
package com.belvofen.vpn.ui.consent

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.ui.theme.NeonGreen

/** Content of the consent screen's animated loading indicator. */
object ComposableSingletons {
    object ConsentScreenKt {
        /**
         * The lambda is held in a val of an object, so it is created once and the same instance is
         * reused on every recomposition.
         */
        val loadingSpinner: @Composable AnimatedVisibilityScope.() -> Unit = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = NeonGreen,
                    strokeWidth = 2.dp,
                )
            }
        }
    }
}
