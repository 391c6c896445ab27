/*
 * Runs the controller's prepare step and hands back its Result<Boolean> unchanged.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.VpnController
import javax.inject.Inject

class PrepareVpnUseCase @Inject constructor(
    private val vpnController: VpnController
) {
    suspend operator fun invoke(): Result<Boolean> = vpnController.prepare()
}
