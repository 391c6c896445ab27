/*
 * Writes an INFO diagnostics entry each time it is invoked to report a network change.
 */
package com.belvofen.vpn.vpn.service

internal class NetworkChangeLogger(private val service: VaiaVpnService) {
    suspend operator fun invoke() {
        service.diagnostics.log("INFO", "Обнаружена смена сети")
    }
}
