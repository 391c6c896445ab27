package com.belvofen.vpn.vpn.service

import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import com.belvofen.vpn.core.config.FeatureFlag
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.security.AppIntegrity
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.DiagnosticsRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.TimeCreditRepository
import com.belvofen.vpn.vpn.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

@AndroidEntryPoint
class VaiaVpnService : VpnService() {
    @Volatile var session: VpnSessionState = VpnSessionState()
        private set

    @Inject lateinit var timeCreditRepository: TimeCreditRepository
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var diagnostics: DiagnosticsRepository

    @Volatile private var tunPfd: ParcelFileDescriptor? = null
    @Volatile private var localSocks: LocalSocks? = null
    @Volatile private var sessionEstablished: Boolean = false
    @Volatile private var premiumSession: Boolean = false
    private var networkRestoreRetryCount: Int = 0

    private suspend fun connectInternal(
        profileId: String?,
        isAutoRetry: Boolean = false,
        triggeredWhileConnected: Boolean = false,
    ) {
        // When triggeredWhileConnected is set, the current-state handling is skipped entirely.
        if (!triggeredWhileConnected) {
            when (session.connectionState) {
                ConnectionState.CONNECTED -> {
                    val requestedProfileId = profileId
                        ?: runCatching { settingsRepository.getSettings().selectedProfileId }.getOrNull()
                    // If the requested profile is already connected, nothing happens. A blank or
                    // different profile forces a reconnect.
                    if (!requestedProfileId.isNullOrBlank() && requestedProfileId == session.profileId) {
                        return
                    }
                    reconnectInternal(profileId)
                    return
                }
                ConnectionState.CONNECTING,
                ConnectionState.ERROR,
                ConnectionState.DISCONNECTING -> {
                    // Туннель уже поднят: достаточно остановить ядро, иначе сначала сбрасываем зависшую сессию.
                    if (sessionEstablished && tunPfd != null) {
                        runCatching { processManager.stopXray() }
                    } else {
                        diagnostics.log("WARN", "Сброс незавершённого состояния перед подключением")
                        runCatching { disconnectInternal(false) }
                        delay(250)
                    }
                }
                ConnectionState.DISCONNECTED -> Unit
            }
        }

        // A failed restore is ignored, and the connect continues with the config already in
        // memory.
        runCatching { RuntimeConfig.restorePersisted(applicationContext) }
        val watchdog = RuntimeConfig.effectiveAutopilotTuning()

        var attemptId: Long? = null
        var attemptError: String? = null
        var doKillSwitchRetry = false
        try {
            // Each gate below stops the service before the foreground notification and watchdog
            // are started.
            if (RuntimeConfig.flags.isEnabled(FeatureFlag.ENFORCE_APP_SIGNATURE) &&
                !AppIntegrity.isGenuineRelease(applicationContext)
            ) {
                publishError("Проверка подлинности приложения не пройдена")
                stopSelfSafe(); return
            }

            val remainingMs = timeCreditRepository.getRemainingMillis()
            val settings = settingsRepository.getSettings()

            if (RuntimeConfig.isMaintenance &&
                RuntimeConfig.flags.isEnabled(FeatureFlag.MAINTENANCE_BLOCK_CONNECT)
            ) {
                publishError(
                    RuntimeConfig.remote.message.ifBlank { "Сервис временно недоступен" },
                )
                stopSelfSafe(); return
            }
            if (settings.accountBlocked) {
                publishError(settings.blockReason.ifBlank { getString(R.string.account_blocked_title) })
                stopSelfSafe(); return
            }
            if (settings.consentRequired) {
                publishError(getString(R.string.error_consent_required))
                stopSelfSafe(); return
            }
            premiumSession = settings.isPremiumActive
            if (!premiumSession) {
                publishError(getString(R.string.error_subscription_required_vpn))
                stopSelfSafe(); return
            }

            publish(
                session.copy(
                    connectionState = ConnectionState.CONNECTING,
                    remainingMillis = remainingMs,
                    errorMessage = null,
                ),
            )
            startForegroundCompat(buildNotification(getString(R.string.vpn_connecting), remainingMs))
            // The watchdog is armed only after CONNECTING is published and the service is in the
            // foreground.
            attemptId = armConnectWatchdog(watchdog)

            // One LocalSocks instance is reused across attempts and candidates.
            val socks = localSocks ?: LocalSocks.create("127.0.0.1").also { localSocks = it }

            val routeSettings = settingsRepository.getSettings()
            // A blank profileId falls back to the selected profile from settings.
            val preferredProfileId = profileId?.takeIf { it.isNotBlank() }
                ?: routeSettings.selectedProfileId
            // Multi-route needs both the user's autopilot setting and the remote flag.
            val allowMultiRoute = routeSettings.autopilotEnabled &&
                RuntimeConfig.flags.isEnabled(FeatureFlag.AUTOPILOT_SMART_FAILOVER)
            val connectCandidates = resolveCandidates(allowMultiRoute, preferredProfileId, watchdog)
            if (connectCandidates.isEmpty()) {
                throw IllegalStateException(getString(R.string.error_no_subscription_profiles))
            }
            // A single candidate gets a fixed 15 s budget. Several candidates share
            // watchdog.multiRouteTimeoutMs, which also covers the 1 s pauses between them.
            val multiRouteBudget = if (connectCandidates.size > 1) watchdog.multiRouteTimeoutMs else 15_000L

            withTimeout(multiRouteBudget) {
                var lastErr: Throwable? = null
                for (candidate in connectCandidates) {
                    try {
                        connectSingleRoute(candidate, routeSettings, socks, allowMultiRoute, watchdog)
                        sessionEstablished = true
                        // The retry counter is reset on success, so the next outage starts from
                        // the first backoff step.
                        networkRestoreRetryCount = 0
                        attemptId?.let { completeConnectAttempt(it) }
                        // Cleared so the catch block below does not complete the same attempt a
                        // second time.
                        attemptId = null
                        publish(
                            session.copy(
                                connectionState = ConnectionState.CONNECTED,
                                profileId = preferredProfileId,
                                remainingMillis = remainingMs,
                            ),
                        )
                        startForegroundCompat(buildNotification(getString(R.string.vpn_connected), remainingMs))
                        return@withTimeout
                    } catch (e: Throwable) {
                        lastErr = e
                        Log.w("VaiaVpnService", "Route ${candidate.name} failed: ${e.message}")
                        // The failed candidate's tun is closed so that the next candidate starts
                        // without one.
                        tunPfd?.let { closeTun(it, processManager.stopAll()) }
                        tunPfd = null
                        delay(1_000L)
                    }
                }
                // Only the last candidate's error is reported. The fallback message is used only
                // when no candidate threw.
                throw lastErr ?: IllegalStateException("Нет рабочего маршрута")
            }
            return
        } catch (t: Throwable) {
            val pendingAttemptId = attemptId
            // If the watchdog attempt is still open and completeConnectAttempt returns false, the
            // method returns here with no error logged, nothing published and no cleanup.
            if (pendingAttemptId != null && !completeConnectAttempt(pendingAttemptId)) {
                return
            }
            attemptId = null
            Log.e("VaiaVpnService", "Connect failed", t)
            attemptError = buildString {
                append(
                    if (t is TimeoutCancellationException) {
                        getString(R.string.error_connect_timeout)
                    } else {
                        t.message ?: "Ошибка подключения"
                    },
                )
                processManager.lastXrayLog()?.let { append(" · "); append(it) }
                processManager.lastHevLog()?.let { append(" · "); append(it) }
            }.take(280)
            diagnostics.log("ERROR", attemptError)
        }

        // This only applies if a tunnel was established and is still open. The tun is kept and
        // only the core is stopped, so traffic stays blocked while the retry is pending.
        if (sessionEstablished && tunPfd != null && killSwitchOnSafe()) {
            doKillSwitchRetry = true
            runCatching { processManager.stopXray() }
        }

        if (doKillSwitchRetry) {
            val backoff = watchdog.networkRestoreRetryBackoffMs
            // The count is read before the increment, so the first retry uses index 0. With a
            // backoff of [1000, 3000, 10000], counts 0, 1, 2, 5 give 1000, 3000, 10000, 10000. An
            // empty list would make this index -1 and throw.
            val delayMs = backoff[minOf(networkRestoreRetryCount, backoff.lastIndex)]
            networkRestoreRetryCount++
            diagnostics.log("WARN", "Нет рабочего маршрута — трафик заблокирован (kill switch), повтор через ${delayMs}мс")
            publish(
                session.copy(
                    connectionState = ConnectionState.CONNECTING,
                    errorMessage = null,
                    killSwitchActive = true,
                    activeRoute = null,
                ),
            )
            startForegroundCompat(buildNotification(getString(R.string.vpn_blocked_reconnecting), session.remainingMillis))
            scheduleNetworkRestoreRetry(delayMs)
            return
        }

        val stopped = runCatching { processManager.stopAll() }.getOrDefault(false)
        closeTun(tunPfd, stopped)
        tunPfd = null
        resetSessionTunnel()

        val maxRetries = watchdog.networkRestoreMaxRetries
        // A manual connect never auto-retries. Once the limit is reached, the counter is reset and
        // the service stops with the error.
        if (!isAutoRetry || networkRestoreRetryCount >= maxRetries) {
            networkRestoreRetryCount = 0
            publishError(attemptError.orEmpty())
            runCatching { stopForeground(STOP_FOREGROUND_REMOVE) }
            stopSelfSafe(); return
        }

        networkRestoreRetryCount++
        val backoffMillis = watchdog.networkRestoreRetryBackoffMs
        // The count is incremented first, so count - 1 picks the same index as the kill-switch
        // path above.
        val delayMs = backoffMillis[minOf(networkRestoreRetryCount - 1, backoffMillis.lastIndex)]
        diagnostics.log("WARN", "Автовосстановление: попытка $networkRestoreRetryCount не удалась ($attemptError), повтор через ${delayMs}мс")
        publish(
            session.copy(
                connectionState = ConnectionState.CONNECTING,
                errorMessage = null,
                killSwitchActive = false,
                activeRoute = null,
            ),
        )
        scheduleNetworkRestoreRetry(delayMs)
    }
}
