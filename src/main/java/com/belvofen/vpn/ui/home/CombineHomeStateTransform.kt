package com.belvofen.vpn.ui.home

import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.model.VpnSessionState

import kotlinx.coroutines.flow.FlowCollector

private class CombineHomeStateTransform {
    /**
     * Slots follow the combined flows' order: session, settings, now, profiles, busy, clock.
     * Reordering the sources breaks these casts.
     */
    suspend fun transform(collector: FlowCollector<HomeUiState>, values: Array<Any?>) {
        val reportedSession = values[0] as VpnSessionState
        val settings = values[1] as AppSettings
        val nowMillis = values[2] as Long
        val profiles = values[3] as List<VpnProfile>
        val session = reportedSession.copy(routeSwitchEpochMillis = nowMillis)

        collector.emit(
            HomeUiState(
                session = session,
                settings = settings,
                selectedProfile = profiles.firstOrNull { it.id == settings.selectedProfileId },
                remainingMillis = nowMillis,
                busy = values[4] as Boolean,
                idlePingMs = values[5] as Long,
            ),
        )
    }
}
