package com.belvofen.vpn.ui.tunnel

import com.belvofen.vpn.domain.model.AppPackageInfo
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.SplitTunnelMode

/**
 * State of the tunnel screen. settings carries the draft selection while one is pending.
 */
data class TunnelUiState(
    val settings: AppSettings = AppSettings(),
    val apps: List<AppPackageInfo> = emptyList(),
    val loading: Boolean = true,
    val query: String = "",
    val applying: Boolean = false,
    val hasPendingChanges: Boolean = false,
    val lastSplitMode: SplitTunnelMode = SplitTunnelMode.INCLUDE_ONLY,
) {
    val splitEnabled: Boolean get() = settings.splitTunnelMode != SplitTunnelMode.OFF

    /** The split mode in force, or the last one used while split tunnelling is off. */
    val splitMode: SplitTunnelMode get() = if (splitEnabled) settings.splitTunnelMode else lastSplitMode

    /** Apps whose label or package name contains the query; a blank query keeps them all. */
    val filteredApps: List<AppPackageInfo>
        get() = query.trim().let { q ->
            if (q.isEmpty()) apps else apps.filter { it.label.contains(q, true) || it.packageName.contains(q, true) }
        }
}
