/*
 * Exposes the tunnel's session state, shared through VpnStateBus, to the UI process and sends
 * connect, reconnect and disconnect requests to VaiaVpnService. Connect and reconnect run the same
 * checks in order: blocked account, consent, premium access, then system VPN permission. Each
 * failed check returns a failed Result with a user-facing message before the service is started.
 * Once checks pass, the chosen profile is stored, the service is asked to act, and the call polls
 * the shared state until it reaches a target or a deadline passes. Permission helpers wrap
 * VpnService.prepare for callers that need the intent or an Activity flow.
 */
package com.belvofen.vpn.vpn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.ConnectionStats
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.TimeCreditRepository
import com.belvofen.vpn.domain.repository.VpnController
import com.belvofen.vpn.vpn.ResourceIds as R
import com.belvofen.vpn.vpn.ipc.VpnStateBus
import com.belvofen.vpn.vpn.service.VaiaVpnService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * UI-process view of the tunnel on top of [VpnStateBus], plus the connect and reconnect
 * pre-flight checks.
 */
@Singleton
class VpnControllerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val timeCreditRepository: TimeCreditRepository,
    private val stateBus: VpnStateBus,
) : VpnController {

    init {
        // Starts bus observation at construction, before any read of sessionState or any polling
        // loop below.
        stateBus.startObserving()
    }

    override val sessionState: StateFlow<VpnSessionState> = stateBus.state

    override suspend fun connect(profileId: String?): Result<Unit> = runCatching {
        val settings = settingsRepository.getSettings()
        if (settings.accountBlocked) {
            // A blank blockReason falls back to the generic blocked title, and runCatching turns
            // the thrown IllegalArgumentException into a failed Result.
            throw IllegalArgumentException(settings.blockReason.ifBlank { context.getString(R.string.account_blocked_title) })
        }
        if (settings.consentRequired) throw IllegalArgumentException(context.getString(R.string.error_consent_required))
        requireAccess(settings)

        // A non-null intent means the user has not granted VPN permission yet; no dialog is
        // launched here, so callers must get permission first, for example through
        // prepareFromActivity.
        val prepareIntent = VpnService.prepare(context)
        if (prepareIntent != null) {
            throw IllegalArgumentException(context.getString(R.string.error_vpn_permission))
        }

        // A null profileId reuses the stored selection, and the effective choice is written back
        // before the service starts.
        val effectiveProfile = profileId ?: settings.selectedProfileId
        settingsRepository.setSelectedProfileId(effectiveProfile)

        VaiaVpnService.startConnect(context, effectiveProfile)
        // Succeeds only once the state is CONNECTED and not switching, within 70 s.
        awaitState(
            timeoutMs = CONNECT_WAIT_MS,
            predicate = { it.connectionState == ConnectionState.CONNECTED && !it.switching },
            timeoutMessage = context.getString(R.string.error_connect_timeout),
        )
    }

    override suspend fun disconnect(): Result<Unit> = runCatching {
        VaiaVpnService.startDisconnect(context)

        // Wait for the service to actually tear the tunnel down.
        val deadline = System.currentTimeMillis() + 15_000L
        // The deadline is checked before the state, so a tunnel already DISCONNECTED at the
        // deadline still succeeds; any other state then fails, with that state named in the
        // message.
        while (true) {
            if (System.currentTimeMillis() >= deadline) {
                val state = sessionState.value.connectionState
                if (state != ConnectionState.DISCONNECTED) {
                    error("tunnel still $state after 15 s")
                }
                return@runCatching
            }
            if (sessionState.value.connectionState == ConnectionState.DISCONNECTED) return@runCatching
            delay(100)
        }
    }

    override suspend fun reconnect(profileId: String?): Result<Unit> = runCatching {
        val settings = settingsRepository.getSettings()
        if (settings.accountBlocked) {
            throw IllegalArgumentException(settings.blockReason.ifBlank { context.getString(R.string.account_blocked_title) })
        }
        if (settings.consentRequired) throw IllegalArgumentException(context.getString(R.string.error_consent_required))
        requireAccess(settings)

        val prepareIntent = VpnService.prepare(context)
        if (prepareIntent != null) {
            throw IllegalArgumentException(context.getString(R.string.error_vpn_permission))
        }

        val effectiveProfile = profileId ?: settings.selectedProfileId
        settingsRepository.setSelectedProfileId(effectiveProfile)

        // Captured before the start request so that a connection already up does not end the wait:
        // connectedAtMillis must be at or after this moment. For example, a tunnel connected at
        // t=1000 does not satisfy a reconnect started at t=2000.
        val startedAt = System.currentTimeMillis()
        VaiaVpnService.startReconnect(context, effectiveProfile)
        awaitState(
            timeoutMs = 60_000L,
            predicate = {
                it.connectionState == ConnectionState.CONNECTED && !it.switching &&
                    it.connectedAtMillis >= startedAt
            },
            timeoutMessage = context.getString(R.string.error_reconnect_timeout),
        )
    }

    override fun observeStats(): Flow<ConnectionStats> =
        sessionState.map { it.stats }

    /**
     * Asks the bus to refresh its state and returns nothing.
     */
    fun sync() {
        stateBus.requestSync()
    }

    override suspend fun prepare(): Result<Boolean> = runCatching {
        // True means permission is already granted; any intent returned is discarded.
        VpnService.prepare(context) == null
    }

    fun prepareIntent(): Intent? = VpnService.prepare(context)

    /**
     * Launches the system VPN-permission dialog if needed and returns whether permission is
     * already granted. The user's answer is delivered to the Activity's result callback.
     */
    fun prepareFromActivity(activity: Activity, requestCode: Int): Boolean {
        val intent = VpnService.prepare(activity) ?: return true
        activity.startActivityForResult(intent, requestCode)
        return false
    }

    /**
     * Polls every 150 ms until the predicate holds. A new ERROR state fails at once with the
     * service's message, or with timeoutMessage when it has none.
     */
    private suspend fun awaitState(
        timeoutMs: Long,
        predicate: (VpnSessionState) -> Boolean,
        timeoutMessage: String,
    ) {
        // The deadline uses wall-clock time.
        val deadline = System.currentTimeMillis() + timeoutMs
        // An ERROR already shown when the wait starts is the last attempt's: it counts only once
        // the state has moved off it.
        var staleError = sessionState.value.takeIf { it.connectionState == ConnectionState.ERROR }
        while (System.currentTimeMillis() < deadline) {
            val state = sessionState.value
            if (predicate(state)) return
            // Once the state differs from the captured one, the stale marker is cleared for good,
            // so any later ERROR fails the wait, even one equal to the first.
            if (state != staleError) staleError = null
            if (state.connectionState == ConnectionState.ERROR && staleError == null) {
                error(state.errorMessage ?: timeoutMessage)
            }
            delay(150)
        }
        // A final check after the loop catches a state reached during the last delay; otherwise it
        // throws the current errorMessage, or timeoutMessage.
        sessionState.value.let { state ->
            if (!predicate(state)) error(state.errorMessage ?: timeoutMessage)
        }
    }

    private suspend fun requireAccess(settings: AppSettings) {
        // Only the premium flag is checked here.
        if (!settings.isPremiumActive) {
            throw IllegalArgumentException(context.getString(R.string.error_subscription_required_vpn))
        }
    }

    private companion object {
        /**
         * Connect waits 70 s; reconnect waits 60 s and disconnect 15 s, both written inline.
         */
        const val CONNECT_WAIT_MS = 70_000L
    }
}
