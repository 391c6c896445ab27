package com.belvofen.vpn.ui.more

import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.model.VpnSessionState

/** State of the Info screen; [selectedProfile] is the profile whose id matches the selected id in the settings. */
data class InfoUiState(
    val session: VpnSessionState = VpnSessionState(),
    val settings: AppSettings = AppSettings(),
    val selectedProfile: VpnProfile? = null,
)
