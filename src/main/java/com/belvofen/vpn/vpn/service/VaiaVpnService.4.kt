package com.belvofen.vpn.vpn.service

import android.app.NotificationManager
import android.net.VpnService
import androidx.core.app.NotificationCompat
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.DiagnosticsRepository
import com.belvofen.vpn.domain.repository.ProfileRepository
import com.belvofen.vpn.domain.repository.TimeCreditRepository
import com.belvofen.vpn.vpn.R
import com.belvofen.vpn.vpn.VpnStateMachine
import com.belvofen.vpn.vpn.config.ServerDnsPin
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

@AndroidEntryPoint
class VaiaVpnService : VpnService() {

    private companion object {
        private const val TAG = "VaiaVpnService"
        /** A profile that failed within this window is skipped by the autopilot downgrade. */
        private const val AUTOPILOT_COOLDOWN_MIN_MS = 600_000L
    }

    // --- Injections -------------------------------------------------------
    @Inject lateinit var profileRepository: ProfileRepository
    @Inject lateinit var timeCreditRepository: TimeCreditRepository
    @Inject lateinit var diagnostics: DiagnosticsRepository

    // --- Foreground orchestration ----------------------------------------
    // Lifecycle state
    @Volatile
    private var session: VpnSessionState = VpnSessionState.disconnected()

    // Edge-trigger flags for low-time warnings — one notification per threshold.
    private var lowTimeWarned10 = false
    private var lowTimeWarned5 = false
    private var lowTimeWarned1 = false

    /**
     * Autopilot downgrade: when a non-XHTTP, autopilot-eligible profile that has not failed
     * recently answers the reachability probe, self-heal so the session leaves the bypass route.
     */
    private suspend fun maybeDowngradeFromBypass() {
        // A repository failure is treated as having no profiles, so no downgrade happens.
        val profiles = runCatching { profileRepository.getProfiles() }.getOrNull() ?: emptyList()
        val candidates = profiles
            .filter { it.autopilotEligible && it.protocol != ProtocolType.VLESS_XHTTP }
            .filter { !smartRouteSelector.failedWithin(it.id, AUTOPILOT_COOLDOWN_MIN_MS) }
        if (candidates.isEmpty()) return
        val latencies = probeReachability(candidates)
        // A latency above zero counts as reachable. One reachable candidate is enough to trigger
        // the self-heal.
        if (latencies.values.any { it > 0L }) {
            triggerAutopilotSelfHeal("Автопилот: обычный маршрут снова доступен — возвращаюсь с обходки")
        }
    }

    /** Fire a one-shot "time is running low" notification at 10 / 5 / 1 min remaining. */
    private fun maybeWarnLowTime(remainingMs: Long) {
        // Zero or negative remaining, including the 0 that readRemaining returns on failure, never
        // posts a warning.
        if (remainingMs <= 0L) return
        val threshold = when {
            // Branches run from the smallest threshold up, and each one also sets the flags above
            // it. If the remaining time drops from 12 min straight to 40 s, only the 1-min card is
            // posted, and the 10 and 5 cards never fire later.
            remainingMs <= 60_000L && !lowTimeWarned1 -> {
                lowTimeWarned1 = true; lowTimeWarned5 = true; lowTimeWarned10 = true; 1
            }
            remainingMs <= 300_000L && !lowTimeWarned5 -> {
                lowTimeWarned5 = true; lowTimeWarned10 = true; 5
            }
            remainingMs <= 600_000L && !lowTimeWarned10 -> {
                lowTimeWarned10 = true; 10
            }
            else -> return
        }
        // Non-fatal — a failed notification must never break the VPN hot path.
        runCatching { postLowTimeNotification(threshold) }
    }

    /** Probes the candidate profiles in parallel; maps each profile id to its measured latency. */
    private suspend fun probeReachability(
        profiles: List<VpnProfile>,
    ): Map<String, Long> {
        // This is computed once and shared by every parallel probe.
        val needed = ServerDnsPin.needed(this@VaiaVpnService)
        // Inside coroutineScope, one probe throwing cancels the other probes and rethrows to the
        // caller. If two profiles share an id, toMap keeps the last one.
        return coroutineScope {
            profiles.map { profile ->
                async {
                    val ms = com.belvofen.vpn.vpn.config.XrayConfigBuilder
                        .reachabilityLatencyMs(profile, needed)
                    profile.id to ms
                }
            }.awaitAll().toMap()
        }
    }

    /** Publishes an ERROR state carrying [message]. */
    private fun publishError(message: String) {
        // Switching and the attempt name are cleared, so the error state shows no attempt in
        // progress.
        publish(
            session.copy(
                connectionState = ConnectionState.ERROR,
                errorMessage = message,
                switching = false,
                attemptName = null,
            )
        )
    }

    /**
     * Publish a new state, passing its connection state through [VpnStateMachine]. An
     * illegal transition is logged and replaced by the state machine's result; the rest
     * of the update is still published.
     */
    private fun publish(next: VpnSessionState) {
        val previousConnectionState = session.connectionState
        val allowed =
            VpnStateMachine.transition(previousConnectionState, next.connectionState)
        val corrected = if (allowed == next.connectionState) next
        else {
            // The warning is logged only for a real state change that was rejected.
            if (previousConnectionState != next.connectionState) {
                android.util.Log.w(
                    TAG,
                    "Rejected illegal VPN transition ${previousConnectionState} → ${next.connectionState}",
                )
            }
            next.copy(connectionState = allowed)
        }
        // Field truth logs: visible grep target.
        if (corrected.connectionState != previousConnectionState ||
            corrected.switching != session.switching || corrected.attemptName != session.attemptName
        ) {
            android.util.Log.i(
                "VaiaState",
                "${corrected.connectionState} switching=${corrected.switching} attempt=${corrected.attemptName}",
            )
        }
        // The session is assigned before the bus publish, so the next publish compares against
        // this state.
        session = corrected
        stateBus.publish(corrected)
    }

    /**
     * A read failure counts as no time remaining.
     */
    private suspend fun readRemaining(): Long =
        runCatching { timeCreditRepository.getRemainingMillis() }.getOrDefault(0L)

    /**
     * Xray exited while the session was connected: log it to diagnostics and fire an
     * autopilot self-heal to restore the route.
     */
    private suspend fun onXrayExited(code: Int) {
        // An exit while not CONNECTED, for example during a switch, does not trigger a self-heal.
        if (session.connectionState != ConnectionState.CONNECTED) return
        diagnostics.log("WARN", "Xray завершился (код $code) — переподключаюсь")
        triggerAutopilotSelfHeal("Xray остановился — восстанавливаю маршрут")
    }

    /**
     * Low-time warning for the given threshold in minutes, posted on the alerts channel.
     * Tapping it opens the app with the `open_earn` extra set.
     */
    private fun postLowTimeNotification(thresholdMin: Int) {
        createAlertsChannel()
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // PendingIntent that launches the app's launch activity with the open_earn extra.
        val openEarnIntent = (packageManager.getLaunchIntentForPackage(packageName))
            ?.apply {
                putExtra("open_earn", true)
                // With SINGLE_TOP and CLEAR_TOP, an existing instance of the launch activity is
                // reused instead of stacking a new one.
                addFlags(
                    android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP,
                )
            }
        // The request code is 40 + threshold (41, 45, 50), so each threshold keeps its own
        // PendingIntent and FLAG_UPDATE_CURRENT does not overwrite another card's intent.
        val pi = android.app.PendingIntent.getActivity(
            this,
            40 + thresholdMin,
            openEarnIntent,
            android.app.PendingIntent.FLAG_UPDATE_CURRENT or
                android.app.PendingIntent.FLAG_IMMUTABLE,
        )
        val title = when (thresholdMin) {
            1 -> getString(R.string.vpn_low_time_title_1)
            5 -> getString(R.string.vpn_low_time_title_5)
            else -> getString(R.string.vpn_low_time_title_10)
        }
        val body = getString(R.string.vpn_low_time_body)
        // Each threshold gets its own notification id so a later card doesn't replace
        // an earlier one.
        val nid = when (thresholdMin) {
            1 -> 1004
            5 -> 1003
            else -> 1002
        }
        val notification = NotificationCompat.Builder(this, "vaia_alerts")
            .setSmallIcon(R.drawable.ic_stat_vaia)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .build()
        nm.notify(nid, notification)
    }
}
