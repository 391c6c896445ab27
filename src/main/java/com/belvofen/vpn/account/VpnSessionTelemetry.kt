/*
 * Turns VPN connection state changes into admin telemetry: one-off events (connect, first ping,
 * error, disconnect) and a session record that has a start, periodic heartbeats and an end. start
 * launches one collector on the application scope. handle compares each new state with lastState
 * and updates the per-session fields that the report methods read. Every send runs in its own
 * coroutine and first looks up the account user id, skipping quietly when none is found, so
 * sending never blocks the collector. reportEnd copies the fields it needs before clearSession or
 * a new session overwrites them.
 */
package com.belvofen.vpn.account

import com.belvofen.vpn.core.di.ApplicationScope
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.postEvent
import com.belvofen.vpn.network.sessionStart
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Сбор телеметрии: жизненный цикл VPN (connect/error/disconnect)
 * и отчёты о сессиях со статистикой и хостом, к которому подключились.
 *
 * Не влияет на туннель: ошибки отправки не пробрасываются.
 */
@Singleton
class VpnSessionTelemetry @Inject constructor(
    @ApplicationScope private val scope: CoroutineScope,
    private val observeSession: ObserveSessionUseCase,
    private val settingsRepository: SettingsRepository,
    private val adminApi: AdminApi,
) {
    /**
     * Guards start so that repeated calls launch only one collector.
     */
    private var started = false
    /**
     * Holds the state seen by the previous handle call. It starts as DISCONNECTED, so the first
     * CONNECTED state counts as a new session.
     */
    private var lastState: ConnectionState = ConnectionState.DISCONNECTED
    private var pingReportedForSession = false
    /** Детали текущей сессии для событий. */
    private var sessionDetailBase: String = ""
    /**
     * -1 means no positive ping has been seen yet; the disconnect text includes a ping only when
     * this is above 0.
     */
    private var lastPingMs: Long = -1

    /** Максимум суммы up+down во время сессии (приближённо пиковая скорость). */
    private var peakBps = 0L
    /** Последние накопительные байты текущей сессии (с прошлого тика). */
    private var lastRx = 0L
    private var lastTx = 0L
    /** UUID сессии для учёта подключений в админке. */
    private var sessionId: String? = null
    private var sessionProfileId: String? = null
    private var sessionProfileName: String? = null
    private var sessionHost: String? = null
    /** Время последнего heartbeat. */
    private var lastHeartbeatAt = 0L

    fun start() {
        if (started) return
        started = true
        scope.launch {
            observeSession().collect { state -> handle(state) }
        }
        DiagLogger.i(TAG, "started")
    }

    private suspend fun handle(state: VpnSessionState) {
        val cur = state.connectionState
        val prev = lastState
        // Checked again for each state against the wall clock; the result is passed to the start
        // and end reports.
        val premium = settingsRepository.getSettings().premiumUntilMillis > System.currentTimeMillis()

        if (cur == ConnectionState.CONNECTED && prev != ConnectionState.CONNECTED) {
            sessionId?.let { sid ->
                // Переподключение без disconnect (смена профиля) — закрываем прошлую сессию.
                reportEnd(sid, "switch", premium)
            }
            // A random UUID has 36 characters; removing its four hyphens leaves 32 hex characters,
            // so take(32) keeps all of them.
            val sid = UUID.randomUUID().toString().replace("-", "").take(32)
            sessionId = sid
            sessionProfileId = state.profileId
            sessionProfileName = state.profileName
            sessionHost = endpoint(state)
            lastPingMs = state.stats.pingMs
            peakBps = 0
            // The byte totals are cumulative. They are reset to the current totals at connect, and
            // later reports send the most recent total.
            lastRx = state.stats.totalDownloadBytes
            lastTx = state.stats.totalUploadBytes
            pingReportedForSession = false
            // Zero makes the first steady CONNECTED tick send a heartbeat at once, because now
            // minus 0 is at least HEARTBEAT_MS.
            lastHeartbeatAt = 0L
            sessionDetailBase = detailBase(state)
            post("vpn_connect", sessionDetailBase)
            reportStart(sid, premium)
        } else if (cur == ConnectionState.CONNECTED && prev == ConnectionState.CONNECTED) {
            val ping = state.stats.pingMs
            // A zero or negative reading keeps the last good ping.
            if (ping > 0) lastPingMs = ping
            lastRx = state.stats.totalDownloadBytes
            lastTx = state.stats.totalUploadBytes
            val bps = state.stats.uploadBytesPerSecond + state.stats.downloadBytesPerSecond
            // The peak is the highest combined rate seen; for example, 300 up plus 1200 down gives
            // 1500, which replaces a peak of 1000.
            if (bps > peakBps) peakBps = bps
            // Первый положительный пинг отправляем один раз за сессию.
            if (!pingReportedForSession && ping > 0) {
                pingReportedForSession = true
                post("vpn_ping", "$sessionDetailBase; ping=${ping}ms")
            }
            // Heartbeat не чаще раза в HEARTBEAT_MS.
            val now = System.currentTimeMillis()
            if (now - lastHeartbeatAt >= HEARTBEAT_MS) {
                lastHeartbeatAt = now
                sessionId?.let { reportHeartbeat(it) }
            }
        } else if (cur == ConnectionState.ERROR && prev != ConnectionState.ERROR) {
            // An error state without a profile uses the current session's details, which are empty
            // if no session is open.
            val base = if (state.profileId != null) detailBase(state) else sessionDetailBase
            // Semicolons become commas because details use "; " as a field separator. The message
            // is capped at 180 characters, and post later caps the whole detail at 500.
            val err = (state.errorMessage ?: "error").replace(';', ',').take(180)
            post("vpn_error", "$base; err=$err")
        } else if (cur == ConnectionState.DISCONNECTED &&
            prev in setOf(
                ConnectionState.CONNECTED,
                ConnectionState.DISCONNECTING,
                ConnectionState.CONNECTING,
                ConnectionState.ERROR
            )
        ) {
            val ping = if (lastPingMs > 0) "; ping=${lastPingMs}ms" else ""
            val base = sessionDetailBase.ifBlank {
                if (state.profileId != null) "profile=${state.profileId}" else ""
            }
            // CONNECTED falls through to "user", and a drop straight from CONNECTING counts as
            // "failed".
            val reason = when (prev) {
                ConnectionState.ERROR -> "error"
                ConnectionState.DISCONNECTING -> "user"
                ConnectionState.CONNECTING -> "failed"
                else -> "user"
            }
            // A failed attempt with no profile and no open session posts no disconnect event, but
            // an end report is still sent whenever a session id exists.
            if (base.isNotBlank() || prev == ConnectionState.CONNECTED) {
                post("vpn_disconnect", "$base$ping; from=${prev.name.lowercase()}")
            }
            sessionId?.let { sid -> reportEnd(sid, reason, premium) }
            clearSession()
        }
        // Updated for every state, including ones that match no branch such as CONNECTING, so the
        // next comparison sees them.
        lastState = cur
    }

    /**
     * Restores the values a fresh instance starts with, so a later DISCONNECTED finds no session
     * id and sends no end report.
     */
    private fun clearSession() {
        sessionId = null
        sessionProfileId = null
        sessionProfileName = null
        sessionHost = null
        sessionDetailBase = ""
        lastPingMs = -1
        peakBps = 0L
        lastRx = 0L
        lastTx = 0L
        pingReportedForSession = false
        lastHeartbeatAt = 0L
    }

    /**
     * Sends the session record with the profile and host fields that handle set just before. It is
     * skipped when the user id lookup throws or returns blank.
     */
    private fun reportStart(sid: String, premium: Boolean) {
        scope.launch {
            val userId = runCatching { settingsRepository.accountUserId() }.getOrNull()
            if (userId.isNullOrBlank()) return@launch
            adminApi.sessionStart(
                userId = userId,
                sessionId = sid,
                profileId = sessionProfileId,
                profileName = sessionProfileName,
                host = sessionHost,
                appVersion = "1.0.3",
                premium = premium,
            ).onFailure { DiagLogger.w(TAG, "session start failed: ${it.message}") }
        }
    }

    /**
     * Sends the current cumulative bytes, peak rate and last ping for the given session id.
     */
    private fun reportHeartbeat(sid: String) {
        scope.launch {
            val userId = runCatching { settingsRepository.accountUserId() }.getOrNull()
            if (userId.isNullOrBlank()) return@launch
            adminApi.sessionHeartbeat(
                userId = userId,
                sessionId = sid,
                rxBytes = lastRx,
                txBytes = lastTx,
                peakBps = peakBps,
                pingMs = lastPingMs,
            )
        }
    }

    private fun reportEnd(sid: String, endReason: String, premium: Boolean) {
        // Copied before the launch because handle clears or replaces these fields right after this
        // returns, while the coroutine may run later.
        val rx = lastRx
        val tx = lastTx
        val peak = peakBps
        val ping = lastPingMs
        val pid = sessionProfileId
        val pname = sessionProfileName
        val host = sessionHost
        scope.launch {
            val userId = runCatching { settingsRepository.accountUserId() }.getOrNull()
            if (userId.isNullOrBlank()) return@launch
            adminApi.sessionEnd(
                userId = userId,
                sessionId = sid,
                rxBytes = rx,
                txBytes = tx,
                peakBps = peak,
                pingMs = ping,
                disconnectReason = endReason,
                appVersion = "1.0.3",
                premium = premium,
                profileId = pid,
                profileName = pname,
                host = host,
            ).onFailure { DiagLogger.w(TAG, "session end failed: ${it.message}") }
        }
    }

    private fun detailBase(state: VpnSessionState): String {
        val prof = state.profileId ?: "-"
        // Missing values become "-", and the name is capped at 40 characters with semicolons
        // turned into commas, so it cannot break the "; " format.
        val name = (state.profileName ?: "-").replace(';', ',').take(40)
        val host = endpoint(state)
        return "profile=$prof; name=$name; host=$host; v=1.0.3"
    }

    private fun endpoint(state: VpnSessionState): String {
        val h = state.serverAddress.orEmpty()
        // A port of zero or less counts as absent. For example, host "a" with port 443 gives
        // "a:443", port 0 gives "a", and a blank host gives "-".
        val p = state.serverPort?.takeIf { it > 0 }
        return when {
            h.isNotBlank() && p != null -> "$h:$p"
            h.isNotBlank() -> h
            else -> "-"
        }
    }

    private fun post(type: String, detailsText: String) {
        scope.launch {
            val userId = runCatching { settingsRepository.accountUserId() }.getOrNull()
            if (userId.isNullOrBlank()) return@launch
            // Success and failure are both only logged, so a failed send never reaches handle.
            adminApi.postEvent(userId, eventType = type, detail = detailsText.take(500))
                .onSuccess { DiagLogger.i(TAG, "$type $detailsText") }
                .onFailure { DiagLogger.w(TAG, "$type failed: ${it.message}") }
        }
    }

    companion object {
        private const val TAG = "VpnTelemetry"
        /**
         * The minimum gap between heartbeats is 60 seconds.
         */
        private const val HEARTBEAT_MS = 60_000L
    }
}
