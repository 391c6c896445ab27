package com.belvofen.vpn.vpn.service

import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.vpn.config.ServerDnsPin
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runInterruptible

// TCP connect time in milliseconds (at least 1), or -1 when the connection fails.
private fun measureConnectMillis(
    scope: CoroutineScope,
    host: String,
    port: Int
): Long {
    // Timing starts before the socket exists, so the result includes socket setup plus a connect
    // capped at 1,200 ms.
    val started = System.nanoTime()
    return runCatching {
        Socket().use { socket ->
            socket.connect(InetSocketAddress(host, port), 1_200)
        }
        ((System.nanoTime() - started) / 1_000_000L).coerceAtLeast(1L)
    }.getOrDefault(-1L)
}

internal suspend fun VaiaVpnService.probeTarget(
    profile: VpnProfile,
    port: Int,
    pinDns: Boolean,
    scope: CoroutineScope
): Long {
    val host = if (pinDns) {
        if (ServerDnsPin.isIpLiteral(profile.serverAddress)) {
            profile.serverAddress
        } else {
            // A pinned address wins; otherwise resolve. If both yield null, no connect is
            // attempted.
            ServerDnsPin.pinnedAddress(profile)
                ?: resolveForXray(profile.serverAddress)
                ?: return -1L
        }
    } else {
        profile.serverAddress
    }
    // Lets the caller's timeout cancellation interrupt the blocking connect.
    return runInterruptible {
        measureConnectMillis(scope, host, port)
    }
}
