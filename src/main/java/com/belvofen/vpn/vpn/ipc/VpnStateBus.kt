/*
 * Keeps one VPN session state in step between the app's processes by using package-scoped
 * broadcasts. The side that owns the session calls startAnswering and publish: each query
 * broadcast makes it rebroadcast its current state. The watching side calls startObserving, which
 * decodes every state broadcast into the state flow, starts a watchdog and asks for an immediate
 * sync. The watchdog keeps querying while the session is not disconnected, and resets the state
 * when answers stop and the ":vpn" process is missing or has missed too many answers. The state
 * travels as intent extras, written by toIntent and read back by toSession under the same keys.
 */
package com.belvofen.vpn.vpn.ipc

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.SystemClock

import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.ConnectionStats
import com.belvofen.vpn.domain.model.TunnelMode
import com.belvofen.vpn.domain.model.VpnSessionState

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Singleton
class VpnStateBus @Inject constructor(
    @ApplicationContext private val context: Context
) {

    private companion object {

        /**
         * While the session is not disconnected, the watchdog waits this long before each query.
         */
        const val HEARTBEAT_MS = 4_000L

        /**
         * Wait after each query before checking for a reply, so one full unanswered cycle takes
         * 4000 + 1500 = 5500 ms.
         */
        const val ANSWER_GRACE_MS = 1_500L

        /**
         * With the process still listed, misses 1 and 2 are tolerated and the third resets the
         * state; with the process gone, the first miss resets it.
         */
        const val MAX_MISSED_ANSWERS = 3

        /**
         * toIntent and toSession share these extra names, so a key renamed on one side only falls
         * back to its default on the other.
         */
        const val KEY_STATE = "state"
        const val KEY_PROFILE_ID = "profile_id"
        const val KEY_PROFILE_NAME = "profile_name"
        const val KEY_SERVER_ADDRESS = "server_address"
        const val KEY_SERVER_PORT = "server_port"
        const val KEY_TUNNEL_MODE = "tunnel_mode"
        const val KEY_REMAINING = "remaining"
        const val KEY_UP = "up"
        const val KEY_DOWN = "down"
        const val KEY_TOTAL_UP = "total_up"
        const val KEY_TOTAL_DOWN = "total_down"
        const val KEY_PING = "ping"
        const val KEY_ERROR = "error"
        const val KEY_ROUTE_SWITCHED = "route_switched"
        const val KEY_ROUTE_SWITCH_EPOCH = "route_switch_epoch"
        const val KEY_SWITCHING = "switching"
        const val KEY_ATTEMPT = "attempt"
        const val KEY_CONNECTED_AT = "connected_at"
    }

    private val _state = MutableStateFlow(VpnSessionState())
    val state: StateFlow<VpnSessionState> = _state.asStateFlow()

    /**
     * Actions carry the package name and intents are bound to the package with setPackage, so
     * these broadcasts stay inside the app.
     */
    private val stateAction = "${context.packageName}.VPN_STATE"
    private val queryAction = "${context.packageName}.VPN_QUERY"
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var queryReceiver: BroadcastReceiver? = null
    private var stateReceiver: BroadcastReceiver? = null

    /**
     * The receiver writes this and the watchdog coroutine reads it on another thread, which is why
     * it is volatile. It uses elapsedRealtime, so wall-clock changes don't affect it.
     */
    @Volatile
    private var lastAnswerAt = 0L

    /**
     * Until the first answer arrives, the watchdog never counts misses, so a process that has not
     * replied yet cannot trigger a reset.
     */
    @Volatile
    private var everAnswered = false

    /**
     * The local flow is updated first, and a failed broadcast is swallowed without undoing that
     * update.
     */
    fun publish(session: VpnSessionState) {
        _state.value = session
        runCatching { context.sendBroadcast(session.toIntent(stateAction, context.packageName)) }
    }

    /**
     * A second call is ignored while a receiver is registered. The lambda runs on every query, so
     * each reply carries the latest state.
     */
    fun startAnswering(current: () -> VpnSessionState) {
        if (queryReceiver != null) return
        queryReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                publish(current.invoke())
            }
        }.also { register(it, queryAction) }
    }

    /**
     * Errors from unregistering, such as a receiver that is no longer registered, are swallowed
     * and the field is cleared anyway.
     */
    fun stopAnswering() {
        queryReceiver?.let { runCatching { context.unregisterReceiver(it) } }
        queryReceiver = null
    }

    /**
     * A second call is ignored, so only one watchdog is started. The receiver is registered before
     * requestSync, so the reply to that first query is not missed.
     */
    fun startObserving() {
        if (stateReceiver != null) return
        stateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                lastAnswerAt = SystemClock.elapsedRealtime()
                everAnswered = true
                _state.value = intent.toSession()
            }
        }.also { register(it, stateAction) }
        startWatchdog()
        requestSync()
    }

    // Periodically asks the VPN process for its state; marks the session as stopped
    // when answers stop coming and the process looks gone.
    private fun startWatchdog() = scope.launch {
        // The count restarts whenever the session is seen as disconnected.
        var missed = 0
        while (isActive) {
            delay(HEARTBEAT_MS)
            if (_state.value.connectionState == ConnectionState.DISCONNECTED) {
                missed = 0
            } else {
                // The time is taken before sending, so any answer that arrives after this moment
                // counts as a reply to this query.
                val sentAt = SystemClock.elapsedRealtime()
                requestSync()
                delay(ANSWER_GRACE_MS)
                when {

                    !everAnswered -> Unit

                    // An answer arrived since the query was sent.
                    lastAnswerAt >= sentAt -> missed = 0

                    else -> {
                        // The state is reset when the process is not listed, or when misses reach
                        // MAX_MISSED_ANSWERS even though the process is listed.
                        missed++
                        if (!(vpnProcessAlive() && missed < MAX_MISSED_ANSWERS) &&
                            _state.value.connectionState != ConnectionState.DISCONNECTED
                        ) {
                            // Only the remaining time is kept; every other field takes the
                            // constructor default and an error message is added.
                            _state.value = VpnSessionState(
                                remainingMillis = _state.value.remainingMillis,
                                errorMessage = "Служба VPN остановлена"
                            )
                            missed = 0
                        }
                    }
                }
            }
        }
    }

    /**
     * A missing service or a failed query counts as alive, so only the miss limit can then reset
     * the state.
     */
    private fun vpnProcessAlive(): Boolean = runCatching {
        val am = context.getSystemService(ActivityManager::class.java)
        val vpnProcess = "${context.packageName}:vpn"
        am?.runningAppProcesses?.any { it.processName == vpnProcess } ?: true
    }.getOrDefault(true)

    /**
     * FLAG_RECEIVER_FOREGROUND asks for foreground delivery, which helps replies arrive within the
     * grace window.
     */
    fun requestSync() {
        runCatching {
            context.sendBroadcast(
                Intent(queryAction).setPackage(context.packageName)
                    .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            )
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun register(receiver: BroadcastReceiver, action: String) {
        val filter = IntentFilter(action)
        // From API 33 the receiver is registered as not exported; older versions use the plain
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    /**
     * Enums are sent by name and a null port as -1, which toSession turns back into null.
     */
    private fun VpnSessionState.toIntent(action: String, pkg: String) =
        Intent(action).setPackage(pkg).apply {
            putExtra(KEY_STATE, connectionState.name)
            putExtra(KEY_PROFILE_ID, profileId)
            putExtra(KEY_PROFILE_NAME, profileName)
            putExtra(KEY_SERVER_ADDRESS, serverAddress)
            putExtra(KEY_SERVER_PORT, serverPort ?: -1)
            putExtra(KEY_TUNNEL_MODE, tunnelMode.name)
            putExtra(KEY_REMAINING, remainingMillis)
            putExtra(KEY_UP, stats.uploadBytesPerSecond)
            putExtra(KEY_DOWN, stats.downloadBytesPerSecond)
            putExtra(KEY_TOTAL_UP, stats.totalUploadBytes)
            putExtra(KEY_TOTAL_DOWN, stats.totalDownloadBytes)
            putExtra(KEY_PING, stats.pingMs)
            putExtra(KEY_ERROR, errorMessage)
            putExtra(KEY_ROUTE_SWITCHED, autopilotSwitchedRoute)
            putExtra(KEY_ROUTE_SWITCH_EPOCH, routeSwitchEpochMillis)
            putExtra(KEY_SWITCHING, switching)
            putExtra(KEY_ATTEMPT, attemptName)
            putExtra(KEY_CONNECTED_AT, connectedAtMillis)
            addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
        }

    /**
     * Unknown or missing enum names become DISCONNECTED and FULL_TUNNEL. Any port of 0 or less,
     * including the -1 marker, becomes null. A missing ping reads as -1.
     */
    private fun Intent.toSession() = VpnSessionState(
        connectionState = getStringExtra(KEY_STATE)?.let { raw ->
            runCatching { ConnectionState.valueOf(raw) }.getOrNull()
        } ?: ConnectionState.DISCONNECTED,
        profileId = getStringExtra(KEY_PROFILE_ID),
        profileName = getStringExtra(KEY_PROFILE_NAME),
        serverAddress = getStringExtra(KEY_SERVER_ADDRESS),
        serverPort = getIntExtra(KEY_SERVER_PORT, -1).takeIf { it > 0 },
        tunnelMode = getStringExtra(KEY_TUNNEL_MODE)?.let { raw ->
            runCatching { TunnelMode.valueOf(raw) }.getOrNull()
        } ?: TunnelMode.FULL_TUNNEL,
        remainingMillis = getLongExtra(KEY_REMAINING, 0L),
        stats = ConnectionStats(
            uploadBytesPerSecond = getLongExtra(KEY_UP, 0L),
            downloadBytesPerSecond = getLongExtra(KEY_DOWN, 0L),
            totalUploadBytes = getLongExtra(KEY_TOTAL_UP, 0L),
            totalDownloadBytes = getLongExtra(KEY_TOTAL_DOWN, 0L),
            pingMs = getLongExtra(KEY_PING, -1L)
        ),
        errorMessage = getStringExtra(KEY_ERROR),
        autopilotSwitchedRoute = getBooleanExtra(KEY_ROUTE_SWITCHED, false),
        routeSwitchEpochMillis = getLongExtra(KEY_ROUTE_SWITCH_EPOCH, 0L),
        switching = getBooleanExtra(KEY_SWITCHING, false),
        attemptName = getStringExtra(KEY_ATTEMPT),
        connectedAtMillis = getLongExtra(KEY_CONNECTED_AT, 0L)
    )
}
