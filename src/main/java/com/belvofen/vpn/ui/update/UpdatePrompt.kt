package com.belvofen.vpn.ui.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.delay

private const val START_DELAY_MS = 2_500L

/**
 * Runs the delayed automatic update check and hosts the update dialogs while enabled.
 */
@Composable
fun UpdatePrompt(enabled: Boolean = true, model: UpdateViewModel = hiltViewModel()) {
    // This is keyed on enabled. Turning it off cancels a pending check, and each re-enable waits
    // the full 2.5 s again.
    LaunchedEffect(enabled) {
        if (enabled) {
            delay(START_DELAY_MS)
            model.autoCheck()
        }
    }
    if (enabled) UpdateDialogHost(model)
}
