package com.belvofen.vpn.vpn.service

import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnProfile
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun VaiaVpnService.probeProfile(
    profile: VpnProfile,
    pinDns: Boolean
): Pair<String, Long?> {
    // Hysteria2 profiles are probed on TCP 443, not on their configured port.
    val port = if (profile.protocol == ProtocolType.HYSTERIA2) 443 else profile.serverPort
    // Null only on timeout; a failed connect still returns -1.
    val latency = withTimeoutOrNull(1_500) {
        probeTarget(profile, port, pinDns, this)
    }
    return profile.id to latency
}
