/*
 * Forwards tunnel routing settings (route mode, split tunnel mode and its package set, tunnel
 * mode) to the settings repository, with one write per call and no checks here.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.model.RouteMode
import com.belvofen.vpn.domain.model.SplitTunnelMode
import com.belvofen.vpn.domain.model.TunnelMode
import com.belvofen.vpn.domain.repository.SettingsRepository

import javax.inject.Inject

class UpdateTunnelSettingsUseCase @Inject constructor(private val settingsRepository: SettingsRepository) {
    suspend fun setRouteMode(mode: RouteMode) = settingsRepository.setRouteMode(mode)
    /**
     * The package set is passed on as given, and an empty set is not rejected here.
     */
    suspend fun setSelectedPackages(pkgs: Set<String>) = settingsRepository.setSelectedPackages(pkgs)
    suspend fun setSplitTunnelMode(mode: SplitTunnelMode) = settingsRepository.setSplitTunnelMode(mode)
    suspend fun setTunnelMode(mode: TunnelMode) = settingsRepository.setTunnelMode(mode)
}
