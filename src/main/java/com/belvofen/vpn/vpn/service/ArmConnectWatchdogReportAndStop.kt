package com.belvofen.vpn.vpn.service

/**
 * Записать ошибку watchdog в диагностику, закрыть TUN и остановить сервис.
 */
private suspend fun VaiaVpnService.reportAndStopForWatchdog(message: String) {
    runCatching { diagnostics.log("ERROR", message) }
    val fd = tunPfd
    // Cleared before stopping; closeTun receives the captured descriptor.
    tunPfd = null
    // If stopAll throws, it counts as false, and that false is passed to closeTun.
    val stopOk = runCatching { processManager.stopAll() }.getOrDefault(false)
    closeTun(fd, stopOk)
    resetSessionTunnel()
    stopSelfSafe()
}
