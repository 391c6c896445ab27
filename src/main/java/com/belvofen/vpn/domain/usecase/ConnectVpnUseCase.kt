/*
 * Connects the VPN to an explicit profile or, when none is given, to the profile id stored in
 * settings, reading one settings snapshot per call.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.TimeCreditRepository
import com.belvofen.vpn.domain.repository.VpnController
import javax.inject.Inject

class ConnectVpnUseCase @Inject constructor(
    private val vpnController: VpnController,
    private val timeCreditRepository: TimeCreditRepository,
    private val settingsRepository: SettingsRepository,
) {
    suspend operator fun invoke(profileId: String? = null): Result<Unit> {
        // Баланс времени здесь не проверяется и не списывается — только подключение.
        val settings: AppSettings = settingsRepository.getSettings()
        // Example: invoke(null) with no selected id stored passes null straight to connect.
        return vpnController.connect(profileId ?: settings.selectedProfileId)
    }
}
