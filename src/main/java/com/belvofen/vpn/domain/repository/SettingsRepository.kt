/*
 * Declares the app's settings store: a flow of AppSettings for observers, a one-shot getSettings
 * snapshot, and suspend setters for each stored preference, account and consent field. It also
 * holds a remaining-time balance with get, set, add and consume operations, and records ad views
 * and traffic bytes.
 */
package com.belvofen.vpn.domain.repository

import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.RouteMode
import com.belvofen.vpn.domain.model.SplitTunnelMode
import com.belvofen.vpn.domain.model.TunnelMode
import kotlinx.coroutines.flow.Flow

interface SettingsRepository {
    /**
     * settings emits AppSettings over time, while getSettings gives a single suspend read for code
     * that needs one value, such as ConnectVpnUseCase.
     */
    val settings: Flow<AppSettings>

    /**
     * Returns the stored user id, generating one if none is stored.
     */
    suspend fun ensureUserId(): String

    suspend fun setUserId(userId: String)

    suspend fun confirmUserId(userId: String)

    /**
     * reason defaults to an empty string, so callers may set the block flag without giving one.
     */
    suspend fun setAccountBlocked(
        blocked: Boolean,
        reason: String = "",
    )

    suspend fun setPendingLinkToken(token: String)

    suspend fun getPendingLinkToken(): String

    suspend fun setVpnUuid(uuid: String)

    suspend fun getSettings(): AppSettings

    /**
     * Takes a nullable id; ConnectVpnUseCase falls back to the stored selectedProfileId when it is
     * given no profile.
     */
    suspend fun setSelectedProfileId(profileId: String?)

    suspend fun toggleFavorite(profileId: String)

    suspend fun markRecentlyUsed(profileId: String)

    suspend fun setRouteMode(mode: RouteMode)

    suspend fun setLastGoodRoute(route: String)

    suspend fun getLastGoodRoute(): Pair<String, Long>?

    suspend fun setLastAnnouncementId(id: Long)

    suspend fun setNotificationsEnabled(enabled: Boolean)

    suspend fun setPremiumUntilMillis(millis: Long)

    suspend fun setOnboardingDone(done: Boolean)

    suspend fun setAutopilotEnabled(enabled: Boolean)

    suspend fun setAutopilotCoachMarkShown(shown: Boolean)

    suspend fun setTelegramLink(
        linked: Boolean,
        link: String,
    )

    suspend fun setTelegramPromptShown(shown: Boolean)

    /**
     * serverTermsVer and serverPrivacyVer must always be passed; the accepted versions fall back to -1 when omitted.
     */
    suspend fun setConsentState(
        required: Boolean,
        serverTermsVer: Int,
        serverPrivacyVer: Int,
        acceptedTermsVer: Int = -1,
        acceptedPrivacyVer: Int = -1,
    )

    suspend fun setLocaleTag(tag: String)

    suspend fun setTunnelMode(mode: TunnelMode)

    suspend fun setSplitTunnelMode(mode: SplitTunnelMode)

    suspend fun setSelectedPackages(packages: Set<String>)

    suspend fun setStartOnBoot(enabled: Boolean)

    suspend fun setAutoConnect(enabled: Boolean)

    suspend fun setKillSwitch(enabled: Boolean)

    suspend fun setAmoledTheme(enabled: Boolean)

    suspend fun resetPreferences()

    suspend fun recordAdWatched(): Boolean

    /**
     * timeoutMillis defaults to 20000, which is 20 seconds; the result is nullable, so callers
     * must handle a missing id.
     */
    suspend fun accountUserId(timeoutMillis: Long = 20000L): String?

    suspend fun getRemainingMillis(): Long

    suspend fun setRemainingMillis(millis: Long)

    suspend fun addRemainingMillis(deltaMillis: Long): Long

    suspend fun consumeRemainingMillis(deltaMillis: Long): Long

    suspend fun addTrafficBytes(bytes: Long)
}
