package com.belvofen.vpn.ui.settings

import M.r_2
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.ui.theme.danger

/** Small progress indicator drawn in the danger color. */
@Composable
fun DangerProgressIndicator() {
    // Fixed at 18dp, whatever space the caller's layout offers.
    r_2.a(Modifier.size(18.dp), danger, 2.dp)
}
