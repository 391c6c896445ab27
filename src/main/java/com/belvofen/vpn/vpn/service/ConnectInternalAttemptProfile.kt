package com.belvofen.vpn.vpn.service

import com.belvofen.vpn.core.config.AutopilotTuningConfig
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.vpn.binary.NativeBinaryInstaller

private suspend fun VaiaVpnService.connectWithProfile(
    profile: VpnProfile,
    settings: AppSettings,
    binaries: NativeBinaryInstaller.Binaries,
    socks: LocalSocks,
    autopilotActive: Boolean,
    tuning: AutopilotTuningConfig
) {
    // Every argument is forwarded by name and unchanged to attemptProfileConnect, and nothing runs
    // before or after it.
    attemptProfileConnect(
        profile = profile,
        settings = settings,
        binaries = binaries,
        socks = socks,
        autopilotActive = autopilotActive,
        tuning = tuning
    )
}
