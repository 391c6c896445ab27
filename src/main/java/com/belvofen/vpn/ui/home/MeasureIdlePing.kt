package com.belvofen.vpn.ui.home

import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.VpnProfile
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The ping loop depends only on the selected profile and whether the tunnel is up.
 */
internal fun Flow<HomeUiState>.idlePingInputs(): Flow<Pair<VpnProfile?, Boolean>> = map {
    it.selectedProfile to (it.session.connectionState == ConnectionState.CONNECTED)
}

/**
 * While not connected, measures the ping to the selected profile's server every 15 seconds and
 * publishes it in [HomeViewModel.idlePing]; -1 when no profile is selected or the tunnel is up.
 */
internal suspend fun HomeViewModel.measureIdlePing(input: Pair<VpnProfile?, Boolean>) {
    val (profile, connected) = input
    if (profile == null || connected) {
        idlePing.value = -1L
        return
    }
    // This loop never returns. It stops only when the calling coroutine is cancelled, which takes
    // effect at delay.
    while (true) {
        val ms = statsCollector.measurePingMs(
            host = profile.serverAddress,
            port = profile.serverPort,
            protocolForPing = profile.protocol,
        )
        idlePing.value = ms
        // The first ping runs at once. Later ones come 15 s after each measurement finishes.
        delay(15_000L)
    }
}
