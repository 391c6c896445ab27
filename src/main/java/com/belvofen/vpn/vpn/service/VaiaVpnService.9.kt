package com.belvofen.vpn.vpn.service

import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.util.Log
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.DiagnosticsRepository
import com.belvofen.vpn.domain.repository.ProfileRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.TimeCreditRepository
import com.belvofen.vpn.vpn.ResourceIds
import com.belvofen.vpn.vpn.autopilot.SmartRouteSelector
import com.belvofen.vpn.vpn.binary.NativeBinaryInstaller
import com.belvofen.vpn.vpn.config.XrayConfigGenerator
import com.belvofen.vpn.vpn.ipc.VpnStateBus
import com.belvofen.vpn.vpn.process.ProcessManager
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The app's VPN service. It handles connect, disconnect, reconnect and network-restore
 * requests delivered as intents, serializing state transitions through a mutex.
 */
@AndroidEntryPoint
class VaiaVpnService : VpnService() {

    @Inject lateinit var binaryInstaller: NativeBinaryInstaller
    @Inject lateinit var configGenerator: XrayConfigGenerator
    @Inject lateinit var diagnostics: DiagnosticsRepository
    @Inject lateinit var processManager: ProcessManager
    @Inject lateinit var profileRepository: ProfileRepository
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var smartRouteSelector: SmartRouteSelector
    @Inject lateinit var stateBus: VpnStateBus
    @Inject lateinit var statsCollector: ConnectionStatsCollector
    @Inject lateinit var timeCreditRepository: TimeCreditRepository

    /**
     * SupervisorJob keeps one failed transition from cancelling the scope for later intents.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Connect, disconnect and reconnect take this lock, so their transitions never overlap.
     */
    private val transition = Mutex()

    /**
     * Written from coroutines on Dispatchers.Default and read on the main thread in
     * onStartCommand.
     */
    @Volatile
    private var session: VpnSessionState = VpnSessionState()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_CONNECT -> {
                val profileId = intent.getStringExtra(EXTRA_PROFILE_ID)
                // Foreground is entered synchronously, before any coroutine runs, because a start
                // through startForegroundService must reach startForeground promptly.
                startForegroundCompat(buildNotification(getString(ResourceIds.string.vpn_connecting), 0L))
                scope.launch { transition.withLock { connectInternal(profileId) } }
            }

            ACTION_DISCONNECT -> {
                // The notification keeps the current remaining time rather than resetting it to
                // zero as connect does.
                startForegroundCompat(buildNotification(getString(ResourceIds.string.vpn_disconnecting), session.remainingMillis))
                scope.launch { transition.withLock { disconnectInternal(clearSession = true) } }
            }

            ACTION_RECONNECT -> {
                val profileId = intent.getStringExtra(EXTRA_PROFILE_ID)
                startForegroundCompat(buildNotification(getString(ResourceIds.string.vpn_switching_server), session.remainingMillis))
                scope.launch { transition.withLock { reconnectInternal(profileId) } }
            }

            ACTION_NETWORK_RESTORE -> {
                startForegroundCompat(buildNotification(getString(ResourceIds.string.vpn_reconnecting), session.remainingMillis))
                // Unlike the other actions, this launch does not take the transition lock here.
                scope.launch { handleNetworkRestore() }
            }

            // Started by the system (always-on VPN) or restarted without an action.
            null, VpnService.SERVICE_INTERFACE -> if (session.connectionState == ConnectionState.DISCONNECTED) {
                // Only a disconnected session is started, so a repeated system start while
                // connecting or connected does nothing.
                startForegroundCompat(buildNotification(getString(ResourceIds.string.vpn_connecting), 0L))
                scope.launch { transition.withLock { connectInternal(null) } }
            }
        }
        // The session is read right after launching, so the launched transition may not be
        // reflected yet. A first connect from a disconnected state may therefore return
        // START_NOT_STICKY.
        return if (session.connectionState == ConnectionState.CONNECTED || session.connectionState == ConnectionState.CONNECTING) {
            START_STICKY
        } else {
            START_NOT_STICKY
        }
    }
    companion object {
        private const val EXTRA_PROFILE_ID = "profile_id"
        private const val ACTION_CONNECT = "com.belvofen.vpn.action.CONNECT"
        private const val ACTION_DISCONNECT = "com.belvofen.vpn.action.DISCONNECT"
        private const val ACTION_RECONNECT = "com.belvofen.vpn.action.RECONNECT"
        private const val ACTION_NETWORK_RESTORE = "com.belvofen.vpn.action.NETWORK_RESTORE"

        private fun send(context: Context, action: String, profileId: String?) {
            val intent = Intent(context, VaiaVpnService::class.java).setAction(action)
            // With no profile id the extra stays absent, and getStringExtra returns null on the
            // receiving side.
            profileId?.let { intent.putExtra(EXTRA_PROFILE_ID, it) }
            val result = if (action == ACTION_DISCONNECT) {
                // A plain start is tried first; fall back to a foreground start if it is refused.
                val serviceResult = runCatching { context.startService(intent) }
                serviceResult.recoverCatching { context.startForegroundService(intent) }
            } else {
                runCatching { context.startForegroundService(intent) }
            }
            // Delivery failures are only logged; callers get no result or exception.
            result.exceptionOrNull()?.let { error ->
                Log.w("VaiaVpnService", "Cannot deliver $action", error)
            }
        }

        fun startConnect(context: Context, profileId: String?) = send(context, ACTION_CONNECT, profileId)
        fun startReconnect(context: Context, profileId: String?) = send(context, ACTION_RECONNECT, profileId)
        fun startDisconnect(context: Context) = send(context, ACTION_DISCONNECT, null)
    }
}
