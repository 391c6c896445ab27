package com.belvofen.vpn.vpn.service

import android.os.ParcelFileDescriptor
import com.belvofen.vpn.domain.model.VpnSessionState

internal class DestroyTeardown(
    private val wasActive: Boolean,
    private val service: VaiaVpnService,
    private val pfd: ParcelFileDescriptor?,
) {
    suspend operator fun invoke() {
        // Nothing was started, so nothing needs stopping.
        if (!wasActive) return
        // If stopAll throws, it counts as false (tunnel thread not finished) and the tun is parked
        // instead of closed.
        val xrayAlive = runCatching { service.processManager.stopAll() }.getOrDefault(false)
        service.closeTun(pfd, xrayAlive)
        val remaining = service.readRemaining()
        // A fresh state that keeps only the remaining trial time.
        service.publish(
            VpnSessionState(
                remainingMillis = remaining,
            ),
        )
    }
}
