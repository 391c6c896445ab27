/*
 * Holds the profile screen's state and picks which profile counts as fastest and which one
 * autopilot prefers.
 */
package com.belvofen.vpn.ui.profiles

import com.belvofen.vpn.domain.model.VpnProfile

data class ProfilesUiState(
    val profiles: List<VpnProfile> = emptyList(),
    val selectedId: String = "",
    val favoriteIds: Set<String> = emptySet(),
    val recentIds: List<String> = emptyList(),
    val refreshing: Boolean = false,
    val message: String? = null,
    val pingMs: Map<String, Long> = emptyMap(),
    val pingingIds: Set<String> = emptySet(),
    val sort: com.belvofen.vpn.ui.profiles.ProfileSort = com.belvofen.vpn.ui.profiles.ProfileSort.DEFAULT,
    val accountBlocked: Boolean = false,
    val autopilotEnabled: Boolean = true,
) {
    /**
     * This is the profile with the lowest positive ping. A missing ping counts as -1, so missing
     * and zero pings are skipped. With pings a=40, b=-1 and c=25 the result is c. With no positive
     * ping it is the lowest sortOrder, and with no profiles it is null.
     */
    val fastestId: String?
        get() = profiles
            .filter { (pingMs[it.id] ?: -1L) > 0 }
            .minByOrNull { pingMs[it.id]!! }?.id
            ?: profiles.minByOrNull { it.sortOrder }?.id

    /**
     * This is the lowest sortOrder among profiles that are not VLESS_XHTTP. If every profile is
     * VLESS_XHTTP, it falls back to the lowest sortOrder overall.
     */
    val autopilotPreferredId: String?
        get() = profiles
            .filter { it.protocol != com.belvofen.vpn.domain.model.ProtocolType.VLESS_XHTTP }
            .minByOrNull { it.sortOrder }?.id
            ?: profiles.minByOrNull { it.sortOrder }?.id
}
