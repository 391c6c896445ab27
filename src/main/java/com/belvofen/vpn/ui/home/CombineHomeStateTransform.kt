/*
 * Turns one array of the latest combined values into a HomeUiState and emits it downstream,
 * reading each value by its slot position.
 */
package com.belvofen.vpn.ui.home

import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.model.VpnSessionState

import kotlinx.coroutines.flow.FlowCollector

private class CombineHomeStateTransform {
    /**
     * Slots follow the combined flows' order: session, settings, remaining time, profiles, busy, idle ping.
     * Reordering the sources breaks these casts.
     */
    suspend fun transform(collector: FlowCollector<HomeUiState>, values: Array<Any?>) {
        // A slot holding another type, or null, makes these casts throw before anything is
        // emitted.
        val session = values[0] as VpnSessionState
        val settings = values[1] as AppSettings
        val remainingMillis = values[2] as Long
        val profiles = values[3] as List<VpnProfile>

        collector.emit(
            HomeUiState(
                session = session,
                settings = settings,
                selectedProfile = profiles.firstOrNull { it.id == settings.selectedProfileId },
                remainingMillis = remainingMillis,
                busy = values[4] as Boolean,
                idlePingMs = values[5] as Long,
            ),
        )
    }
}
