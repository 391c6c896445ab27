package com.belvofen.vpn.vpn.service

import android.annotation.SuppressLint
import android.net.VpnService
import com.belvofen.vpn.core.config.AutopilotTuningConfig
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.DiagnosticsRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.TimeCreditRepository
import dagger.hilt.android.AndroidEntryPoint
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@AndroidEntryPoint
class VaiaVpnService : VpnService() {
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var diagnostics: DiagnosticsRepository
    @Inject lateinit var timeCreditRepository: TimeCreditRepository
    private lateinit var scope: CoroutineScope
    private lateinit var transition: Mutex

    @Volatile
    private var session: VpnSessionState = VpnSessionState()

    private var timerJob: Job? = null

    private var networkWatcher: NetworkRestoreWatcher? = null

    private var networkRestoreRetryCount = 0

    private val networkRestoreBusy = AtomicBoolean(false)

    private var lowTimeWarned10 = false
    private var lowTimeWarned5 = false
    private var lowTimeWarned1 = false

    private fun startTimer() {
        // Starts at Long.MAX_VALUE so the first tick can never look like a top-up.
        var lastRemaining = Long.MAX_VALUE
        // Cancels any earlier loop so only one timer ticks.
        timerJob?.cancel()
        lowTimeWarned10 = false
        lowTimeWarned5 = false
        lowTimeWarned1 = false
        timerJob = scope.launch {
            while (isActive) {
                delay(1_000)
                val settings = settingsRepository.getSettings()
                val premiumActive = settings.isPremiumActive
                // Credit is capped at one hour; without premium it reads as 0, which disconnects
                // on this tick. Example: 90 minutes of credit shows as 3_600_000.
                val remaining = if (premiumActive) timeCreditRepository.getRemainingMillis().coerceAtMost(60 * 60_000L) else 0L
                // A rise of more than 30 s since the last tick is read as added credit, so the
                // low-time warnings are re-armed. Example: last 120_000, now 200_000 exceeds
                // 150_000, so flags reset.
                if (remaining > lastRemaining + 30_000L) {
                    lowTimeWarned10 = false
                    lowTimeWarned5 = false
                    lowTimeWarned1 = false
                    cancelLowTimeNotifications()
                }
                lastRemaining = remaining

                publish(session.copy(remainingMillis = remaining))
                refreshNotification()
                maybeWarnLowTime(remaining)

                if (remaining <= 0) {
                    val reason = if (premiumActive) {
                        "Время закончилось — автоотключение"
                    } else {
                        "Подписка закончилась — автоотключение"
                    }
                    diagnostics.log("INFO", reason)

                    // Disconnect takes the transition lock so it cannot interleave with a
                    // reconnect; the loop then ends.
                    transition.withLock { disconnectInternal(true) }
                    break
                }
            }
        }
    }

    private fun stopNetworkWatcher() {
        networkWatcher?.stop()
        networkWatcher = null
    }

    private fun stopSelfSafe() {
        runCatching { stopSelf() }
    }

    private suspend fun triggerAutopilotSelfHeal(
        reason: String,
        forcedProfileId: String? = null
    ) {
        // Only one self-heal runs at a time; concurrent callers return at once instead of waiting.
        if (!networkRestoreBusy.compareAndSet(false, true)) return
        try {
            transition.withLock {
                // Не трогаем туннель, если уже отключились.
                if (session.connectionState != ConnectionState.CONNECTED) return@withLock
                diagnostics.log("INFO", reason)

                if (forcedProfileId != null) {
                    smartRouteSelector.invalidate(forcedProfileId)
                }
                networkRestoreRetryCount = 0
                reconnectInternal(null, true)
            }
        } finally {
            // Cleared in finally so a failing reconnect cannot leave self-heal blocked forever.
            networkRestoreBusy.set(false)
        }
    }

    private suspend fun verifyCandidateRoute(candidate: VpnProfile, tuning: AutopilotTuningConfig, socks: LocalSocks, fastMode: Boolean = false) {
        val maxAttempts = if (candidate.protocol == ProtocolType.VLESS_XHTTP) 2 else 1
        var lastError: Throwable? = null
        // XHTTP routes use the CDN timeout and get two attempts; fast mode caps either at 5 s.
        // Example: base 8_000 in fast mode becomes 5_000.
        val timeoutMs = (if (candidate.protocol == ProtocolType.VLESS_XHTTP) tuning.cdnRouteHealthTimeoutMs else tuning.regularRouteHealthTimeoutMs).let { base -> if (fastMode) base.coerceAtMost(5_000L) else base }.toInt()
        repeat(maxAttempts) { attempt ->
            try {
                verifyRouteThroughSocks(timeoutMs = timeoutMs, socks = socks)
                return
            } catch (t: Throwable) {
                lastError = t
            }
            // The pause is only between attempts, never after the last one.
            if (attempt < maxAttempts - 1) delay(250)
        }
        // Rethrows the failure of the final attempt.
        throw (lastError ?: IllegalStateException("Маршрут не ответил"))
    }

    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    private fun verifyRouteThroughSocks(timeoutMs: Int, socks: LocalSocks) {
        val socket = java.net.Socket()
        socket.use {
            // The same timeout is set again on the TLS layer.
            it.soTimeout = timeoutMs
            SocksClient.connect(socket, socks, "1.1.1.1", 443)
            // Only the handshake is probed, no data is sent over this connection.
            val trustAll = arrayOf<TrustManager>(object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
                override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
                override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
            })
            val context = SSLContext.getInstance("TLS")
            context.init(null, trustAll, SecureRandom())
            (context.socketFactory.createSocket(socket, "cloudflare-dns.com", 443, false) as SSLSocket).use { tls ->
                tls.soTimeout = timeoutMs
                tls.startHandshake()
            }
        }
    }
}
