package com.belvofen.vpn.vpn.service

/**
 * Остановить Xray для watchdog-пути.
 */
private suspend fun VaiaVpnService.stopXrayForWatchdog() {
    // Exceptions from stopXray are swallowed, so the watchdog path continues.
    runCatching { processManager.stopXray() }
}
