package com.belvofen.vpn.vpn.service

import com.belvofen.vpn.domain.model.VpnProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

private suspend fun VaiaVpnService.probeReachability(
    profiles: List<VpnProfile>,
    pinDns: Boolean
): Map<String, Long> = coroutineScope {
    // Probes run concurrently. Timed-out profiles are left out, failed ones map to -1, and a
    // repeated id keeps its last result.
    profiles
        .map { profile -> async(Dispatchers.IO) { probeProfile(profile, pinDns) } }
        .awaitAll()
        .mapNotNull { (id, latency) -> latency?.let { id to it } }
        .toMap()
}
