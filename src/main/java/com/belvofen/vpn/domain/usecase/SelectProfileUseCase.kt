/*
 * Saves the given profile id, which may be null, and then always switches autopilot off, in that
 * order, through the settings repository.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.SettingsRepository

import javax.inject.Inject

class SelectProfileUseCase @Inject constructor(private val settingsRepository: SettingsRepository) {
    suspend operator fun invoke(profileId: String?) {
        settingsRepository.setSelectedProfileId(profileId)
        settingsRepository.setAutopilotEnabled(false)
    }
}
