/*
 * Shows a NeonSwitch for the auto-connect setting and forwards each toggle to the view model.
 */
package com.belvofen.vpn.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belvofen.vpn.ui.components.NeonSwitch

//noinspection ViewModelForwarding
@Composable
internal fun AutoConnectSwitch(
    viewModel: SettingsViewModel,
    state: State<SettingsUiState>,
) {
    // Reading state.value here makes this switch recompose whenever the settings state changes.
    NeonSwitch(
        checked = state.value.settings.autoConnect,
        onCheckedChange = viewModel::setAutoConnect,
    )
}
