/*
 * Shows a NeonSwitch for the kill-switch setting and passes every toggle to the view model.
 */
package com.belvofen.vpn.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belvofen.vpn.ui.components.NeonSwitch

//noinspection ViewModelForwarding
@Composable
internal fun KillSwitchSwitch(
    viewModel: SettingsViewModel,
    state: State<SettingsUiState>,
) {
    // The switch reflects only the stored killSwitch value and is never checked locally first.
    NeonSwitch(
        checked = state.value.settings.killSwitch,
        onCheckedChange = viewModel::setKillSwitch,
    )
}
