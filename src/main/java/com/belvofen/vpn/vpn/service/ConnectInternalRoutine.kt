/*
 * Connects the service through the first working candidate profile. After loading the native
 * tunnel module, installing binaries and, in full-tunnel mode, preparing the tunnel shell, it
 * tries each candidate under its own timeout. A failed route is invalidated in the selector and
 * xray is stopped before the next try. Success counts only if the service still accepts the
 * attempt held in connectToken; then the token is cleared, the session goes CONNECTED, and the
 * timer, stats, network watcher and notification start.
 */
package com.belvofen.vpn.vpn.service

import com.belvofen.vpn.core.config.AutopilotTuningConfig
import com.belvofen.vpn.core.health.HealthMonitor
import com.belvofen.vpn.core.health.HealthStatus
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.ConnectionStats
import com.belvofen.vpn.domain.model.TunnelMode
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.vpn.hev.HevTunnelNative
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

internal class ConnectInternalRoutine(
    private val service: VaiaVpnService,
    private val settings: AppSettings,
    private val socks: LocalSocks,
    private val candidates: List<VpnProfile>,
    private val autopilotActive: Boolean,
    private val tuning: AutopilotTuningConfig,
    private val requestedId: String,
    private val connectToken: Ref.ObjectRef<Long?>,
    private val remaining: Long,
) {
    suspend operator fun invoke() {
        // A load failure becomes an IllegalStateException, so nothing else runs and no candidate
        // is tried.
        runCatching { HevTunnelNative.ensureLoaded() }
            .onFailure { error("Модуль туннеля не загрузился: ${it.message}") }

        val binaries = service.binaryInstaller.ensureInstalled()
        if (settings.tunnelMode == TunnelMode.FULL_TUNNEL) {
            service.ensureTunnelShell(settings, socks)
        }

        var connectedProfile: VpnProfile? = null
        var lastError: Throwable? = null
        // Try the candidates in order and stop at the first one that connects.
        for ((index, profile) in candidates.withIndex()) {
            // Each attempt republishes CONNECTING and clears the previous route's error, so the
            // session names the profile now being tried.
            service.publish(
                service.session.copy(
                    state = ConnectionState.CONNECTING,
                    lastError = null,
                    connectingProfileName = profile.name,
                ),
            )
            // With several candidates the log shows a position; for example, the second of three
            // logs 2/3.
            service.diagnostics.log(
                "INFO",
                if (candidates.size > 1) {
                    "Автопилот пробует маршрут ${index + 1}/${candidates.size}: ${profile.name} (${profile.serverAddress})"
                } else {
                    "Подключение: ${profile.name} (${profile.serverAddress})"
                },
            )
            try {
                val budget = service.routeTimeoutMs(profile, autopilotActive, tuning)
                // On timeout withTimeout throws, and the catch below treats that like any other
                // route failure.
                withTimeout(budget) {
                    service.tryRoute(profile, settings, binaries, socks, autopilotActive, tuning)
                }
                connectedProfile = profile
                break
            } catch (error: Throwable) {
                lastError = error
                service.smartRouteSelector.invalidate(profile.id)
                service.diagnostics.log(
                    "WARN",
                    "Маршрут «${profile.name}» недоступен: ${error.message}",
                )
                // Stop failures are ignored so the loop always goes on to the next candidate.
                runCatching { service.processManager.stopXray() }
                // The 250 ms pause happens only between attempts, never after the last one.
                if (index < candidates.lastIndex) {
                    delay(250)
                }
            }
        }

        // If no candidate connected, the last failure is rethrown; an empty candidate list yields
        // the generic IllegalStateException.
        val profile = connectedProfile
            ?: throw (lastError ?: IllegalStateException("Не удалось подключиться"))
        // Example: with autopilot on, requested A and connected B, switched is true; without
        // autopilot it is always false.
        val switched = autopilotActive && profile.id != requestedId
        // The token must be non-null here or requireNotNull throws; if the service rejects it, the
        // routine returns without marking the session or publishing CONNECTED.
        if (!service.completeConnectAttempt(requireNotNull(connectToken.element))) {
            return
        }
        connectToken.element = null
        service.sessionEstablished = true
        service.settingsRepository.markRecentlyUsed(profile.id)
        if (autopilotActive) {
            // Saving the last good route may fail silently, unlike markRecentlyUsed above, whose
            // failure propagates.
            runCatching { service.settingsRepository.setLastGoodRoute(profile.id) }
        }
        // Stats restart from an empty ConnectionStats, and autoSwitchedAt is stamped only on a
        // switch, otherwise 0.
        service.publish(
            service.session.copy(
                state = ConnectionState.CONNECTED,
                activeProfileId = profile.id,
                activeProfileName = profile.name,
                activeServerAddress = profile.serverAddress,
                activeServerPort = profile.serverPort,
                tunnelMode = settings.tunnelMode,
                remainingTrialMs = remaining,
                connectedAtEpoch = System.currentTimeMillis(),
                autoSwitched = switched,
                autoSwitchedAt = if (switched) System.currentTimeMillis() else 0L,
                stats = ConnectionStats(),
                lastError = null,
                monitoringActive = false,
                connectingProfileName = null,
            ),
        )
        service.diagnostics.log("INFO", if (switched) "Автопилот переключил маршрут на ${profile.name}" else "Подключено: ${profile.name}")
        HealthMonitor.reportVpn(HealthStatus.OK, profile.name)
        HealthMonitor.reportForegroundService(HealthStatus.OK)
        // Background work starts only after CONNECTED is published and the retry counter is reset.
        service.networkRestoreRetryCount = 0
        service.startTimer()
        service.startStats(profile, autopilotActive, tuning)
        service.ensureNetworkWatcher(autopilotActive)
        service.refreshNotification()
    }
}
