package com.belvofen.vpn.vpn.service

import com.belvofen.vpn.domain.model.ConnectionState
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

private suspend fun VaiaVpnService.scheduleNetworkRestoreRetry(delayMs: Long) {
    delay(delayMs)
    // The state is rechecked under the lock after the delay, so the retry only reconnects while
    // still CONNECTING.
    transition.withLock {
        if (session.connectionState == ConnectionState.CONNECTING) {
            reconnectInternal(overridePlan = null, bypassBackoff = true)
        }
    }
}
