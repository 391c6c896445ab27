/*
 * Asks the controller to reconnect, forwarding an optional reason that defaults to null, and
 * returns its Result unchanged.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.VpnController
import javax.inject.Inject

class ReconnectVpnUseCase @Inject constructor(
    private val vpnController: VpnController
) {
    suspend operator fun invoke(reason: String? = null): Result<Unit> = vpnController.reconnect(reason)
}
