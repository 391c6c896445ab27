/*
 * Exposes user preference writes as one-line calls into the settings repository; only
 * setAutopilotPreferred combines two writes.
 */
package com.belvofen.vpn.domain.usecase

import com.belvofen.vpn.domain.repository.SettingsRepository

import javax.inject.Inject

class UpdatePreferencesUseCase @Inject constructor(private val settingsRepository: SettingsRepository) {
    suspend fun ensureUserId() = settingsRepository.ensureUserId()
    suspend fun resetPreferences() = settingsRepository.resetPreferences()
    suspend fun setAmoledTheme(enabled: Boolean) = settingsRepository.setAmoledTheme(enabled)
    suspend fun setAutoConnect(enabled: Boolean) = settingsRepository.setAutoConnect(enabled)
    /**
     * Sets only the autopilot flag and leaves the selected profile id as it is.
     */
    suspend fun setAutopilot(enabled: Boolean) = settingsRepository.setAutopilotEnabled(enabled)
    /**
     * Mirrors SelectProfileUseCase by storing the profile id, possibly null, but then enables
     * autopilot instead of disabling it, so both settings change in one call.
     */
    suspend fun setAutopilotPreferred(profileId: String?) {
        settingsRepository.setSelectedProfileId(profileId)
        settingsRepository.setAutopilotEnabled(true)
    }
    suspend fun setKillSwitch(enabled: Boolean) = settingsRepository.setKillSwitch(enabled)
    suspend fun setLastAnnouncementId(id: Long) = settingsRepository.setLastAnnouncementId(id)
    suspend fun setLocaleTag(tag: String) = settingsRepository.setLocaleTag(tag)
    suspend fun setNotifications(enabled: Boolean) = settingsRepository.setNotificationsEnabled(enabled)
    suspend fun setPremiumUntilMillis(until: Long) = settingsRepository.setPremiumUntilMillis(until)
    suspend fun setStartOnBoot(enabled: Boolean) = settingsRepository.setStartOnBoot(enabled)
    /**
     * Flips the favorite state of the given id through the repository.
     */
    suspend fun toggleFavorite(profileId: String) = settingsRepository.toggleFavorite(profileId)
}
