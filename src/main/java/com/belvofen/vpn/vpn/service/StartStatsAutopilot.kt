package com.belvofen.vpn.vpn.service

import com.belvofen.vpn.domain.model.VpnProfile

private suspend fun VaiaVpnService.startStatsSelfHeal(reason: String, profile: VpnProfile) {
    // Only the profile id is passed on, alongside the reason.
    triggerAutopilotSelfHeal(reason, profile.id)
}

private suspend fun VaiaVpnService.startStatsDowngrade() {
    maybeDowngradeFromBypass()
}
