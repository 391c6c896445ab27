/*
 * Exposes VPN disconnection as a callable that returns VpnController's Result unchanged, adding no
 * checks.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.VpnController
import javax.inject.Inject

class DisconnectVpnUseCase @Inject constructor(
    private val vpnController: VpnController,
) {
    suspend operator fun invoke(): Result<Unit> {
        return vpnController.disconnect()
    }
}
