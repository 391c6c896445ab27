/*
 * Returns the VPN controller's sessionState. Because it is a StateFlow, it always holds a current
 * VpnSessionState, and collectors receive that value immediately.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.VpnController
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

class ObserveSessionUseCase @Inject constructor(
    private val vpnController: VpnController
) {
    operator fun invoke(): StateFlow<VpnSessionState> = vpnController.sessionState
}
