/*
 * Exposes the settings repository's Flow of AppSettings unchanged, for callers that need to react
 * to settings over time.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.repository.SettingsRepository
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class ObserveSettingsUseCase @Inject constructor(
    private val settingsRepository: SettingsRepository
) {
    operator fun invoke(): Flow<AppSettings> = settingsRepository.settings
}
