package com.belvofen.vpn.vpn.service

import android.app.NotificationManager
import android.content.Context
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import com.belvofen.vpn.core.util.SpeedFormatter
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.TunnelMode
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.DiagnosticsRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.vpn.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Hilt injects the repositories in onCreate, so they are set before any session work runs.
 */
@AndroidEntryPoint
class VaiaVpnService : VpnService() {
    @Inject lateinit var diagnostics: DiagnosticsRepository
    @Inject lateinit var settingsRepository: SettingsRepository

    @Volatile private var session = VpnSessionState()
    @Volatile private var tunPfd: ParcelFileDescriptor? = null
    @Volatile private var localSocks: LocalSocks? = null
    @Volatile private var sessionEstablished = false
    private var tunSignature: TunSignature? = null
    private var timerJob: Job? = null
    private var statsJob: Job? = null

    private suspend fun reconnectInternal(activeServerId: String?, tunnelOnly: Boolean = false) {
        diagnostics.log("INFO", "Переключение сервера")
        // Settings that cannot be read count as full tunnel.
        val fullTunnel = run {
            val s = try { settingsRepository.getSettings().tunnelMode == TunnelMode.FULL_TUNNEL } catch (_: Throwable) { true }
            s
        }
        // Split tunnel, or no tun yet, falls through to a full teardown and a fresh connect.
        if (tunPfd != null && fullTunnel) {
            // Full tunnel already up: keep tun0 and restart only the xray core for the target server.
            cancelConnectWatchdog()
            stopNetworkWatcher()
            // Stop the per-session timer/stats collectors before killing the core.
            timerJob?.cancel(); statsJob?.cancel(); timerJob = null; statsJob = null
            // A core that fails to stop does not block the switch.
            try { processManager.stopXray() } catch (_: Throwable) { }
            publish(
                session.copy(
                    connectionState = ConnectionState.CONNECTING,
                    switching = true,
                    errorMessage = null,
                )
            )
            startForegroundCompat(buildNotification(getString(R.string.vpn_switching_server), session.remainingMillis))
            connectInternal(activeServerId, tunnelOnly, true)
            return
        }
        // A connect without a tunnel is already in flight: let it finish instead of tearing it down.
        if (tunnelOnly && tunPfd == null && session.connectionState == ConnectionState.CONNECTING) {
            connectInternal(activeServerId, tunnelOnly, true)
            return
        }
        // A failing teardown is only logged. The fresh connect still runs after the pause.
        try { disconnectInternal(false) } catch (e: Throwable) { Log.w("VaiaVpnService", "Reconnect teardown", e) }
        delay(300)
        connectInternal(activeServerId, tunnelOnly)
    }

    /** Re-posts the ongoing notification with text for the current session state. */
    private fun refreshNotification() {
        // Read the volatile session once, so the state, name, stats and remaining time in the text
        // all come from one snapshot.
        val session = this.session
        val text = when (session.connectionState) {
            ConnectionState.CONNECTED -> "${session.profileName ?: "VPN"} · ${SpeedFormatter.formatBytesPerSecond(session.stats.downloadBytesPerSecond)}"
            // The switching flag separates a server switch from a first connect.
            ConnectionState.CONNECTING -> if (session.switching) getString(R.string.vpn_switching_server) else getString(R.string.vpn_connecting)
            ConnectionState.DISCONNECTING -> getString(R.string.vpn_disconnecting)
            ConnectionState.ERROR -> session.errorMessage ?: getString(R.string.vpn_error)
            ConnectionState.DISCONNECTED -> getString(R.string.vpn_disconnected)
        }
        // Posting with the same id 1001 replaces the shown notification instead of adding another.
        // A failure to post is ignored.
        try {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .notify(1001, buildNotification(text, session.remainingMillis))
        } catch (_: Throwable) { }
    }

    /**
     * This only drops references and the established flag. tunPfd is left untouched here.
     */
    private fun resetSessionTunnel() {
        localSocks = null
        tunSignature = null
        sessionEstablished = false
    }
}
