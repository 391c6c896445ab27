package com.belvofen.vpn.ui.settings

import android.content.Context
import com.belvofen.vpn.domain.model.SplitTunnelMode
import com.belvofen.vpn.ui.R

/**
 * No else branch, so a new SplitTunnelMode fails to compile until it is mapped here.
 */
fun SettingsUiState.splitSummary(context: Context): String = when (settings.splitTunnelMode) {
    SplitTunnelMode.OFF -> context.getString(R.string.tunnel_full)
    SplitTunnelMode.INCLUDE_ONLY -> context.getString(R.string.tunnel_include_only, settings.selectedPackages.size)
    SplitTunnelMode.EXCLUDE_SELECTED -> context.getString(R.string.tunnel_exclude, settings.selectedPackages.size)
}
