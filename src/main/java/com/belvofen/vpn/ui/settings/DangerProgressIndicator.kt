/*
 * Draws a small, fixed-size spinner in the theme's Danger color.
 */
package com.belvofen.vpn.ui.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.ui.theme.Danger

/** Small progress indicator drawn in the danger color. */
@Composable
fun DangerProgressIndicator() {
    // The arguments are, in order, modifier, color and stroke width, giving an 18 dp spinner with
    // a 2 dp stroke.
    CircularProgressIndicator(Modifier.size(18.dp), Danger, 2.dp)
}
