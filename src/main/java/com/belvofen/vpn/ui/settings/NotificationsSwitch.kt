/*
 * Shows a NeonSwitch for the notifications setting and passes every toggle to setNotifications.
 */
package com.belvofen.vpn.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.belvofen.vpn.ui.components.NeonSwitch

//noinspection ViewModelForwarding
@Composable
internal fun NotificationsSwitch(
    viewModel: SettingsViewModel,
    state: State<SettingsUiState>,
) {
    // Reading state.value here makes this switch recompose whenever the settings state changes.
    NeonSwitch(
        checked = state.value.settings.notificationsEnabled,
        onCheckedChange = viewModel::setNotifications,
    )
}
