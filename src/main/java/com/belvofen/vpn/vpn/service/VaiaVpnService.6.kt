package com.belvofen.vpn.vpn.service

import android.app.Notification
import android.os.Build
import android.util.Log
import com.belvofen.vpn.core.config.AutopilotTuningConfig
import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.repository.ProfileRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.vpn.autopilot.SmartRouteSelector
import com.belvofen.vpn.vpn.config.ServerDnsPin
import compat.ForegroundServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import java.net.InetAddress
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

private suspend fun VaiaVpnService.scheduleNetworkRestoreRetryBody(version: Long, service: VaiaVpnService) {
    val config = service.settingsRepository.autopilotConfig()
    // One attempt per configured timeout, so an empty list means no retries at all.
    for (attemptIndex in 0 until config.networkLossRetryTimeoutsMs.size) {
        val timeoutMs = config.networkLossRetryTimeoutsMs[attemptIndex]
        delay(config.networkLossRetryDelayMs)
        // Checked after each delay. A newer route attempt bumps the version, and a service that is
        // no longer connecting or connected makes this retry loop stale, so it stops.
        if (version != service.routeAttemptVersion.get() || !service.serviceState.value.isConnectingOrConnected) return
        // With no data network yet, this attempt is skipped and its timeout slot is used up.
        val network = service.currentDataNetwork() ?: continue
        if (service.onDefaultNetworkAvailable(network, timeoutMs)) return
    }
}

@AndroidEntryPoint
class VaiaVpnService : Hilt_VaiaVpnService() {

    @Inject lateinit var profileRepository: ProfileRepository
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var smartRouteSelector: SmartRouteSelector

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var statsJob: Job? = null

    private suspend fun resolveCandidates(
        autopilotEnabled: Boolean,
        selectedId: String?,
        autopilotConfig: AutopilotTuningConfig,
    ): List<VpnProfile> {
        if (!autopilotEnabled) {
            profileRepository.getProfile(selectedId)?.let { return listOf(it) }
            return profileRepository.getSelectedProfile()?.let { listOf(it) }.orEmpty()
        }

        val manualProfiles = profileRepository.getProfiles().filter { it.autopilotEligible }
        // With zero or one eligible profile there is nothing to rank. With none, this falls back
        // to the selected profile, or an empty list.
        if (manualProfiles.size <= 1) {
            return manualProfiles.firstOrNull()?.let { listOf(it) }
                ?: profileRepository.getSelectedProfile()?.let { listOf(it) }.orEmpty()
        }

        // A failure to read the last good route is treated as having none.
        val lastGood = runCatching { settingsRepository.getLastGoodRoute() }.getOrNull()
        // The last good route is the favourite only if it is younger than 7 days (604,800,000 ms)
        // and still an eligible profile. Otherwise selectedId is preferred.
        val lastGoodId = lastGood?.first?.takeIf { id ->
            System.currentTimeMillis() - lastGood.second < LAST_GOOD_MAX_AGE_MS &&
                manualProfiles.any { it.id == id }
        }
        // VLESS_XHTTP profiles are not probed, so they have no entry in directPings.
        val directPings = probeReachability(manualProfiles.filter { it.protocol != ProtocolType.VLESS_XHTTP })
        val wifi = isOnWifi()
        val candidates = smartRouteSelector.orderedCandidates(
            profiles = manualProfiles,
            preferredProfileId = lastGoodId ?: selectedId,
            wifi = wifi,
            maxCandidates = autopilotConfig.maxCandidates,
            routeFailureCooldownMs = autopilotConfig.routeFailureCooldownMs,
            regularCandidatesBeforeCdn = autopilotConfig.regularCandidatesBeforeBypass,
            routeLatencies = directPings,
        )
        val order = candidates.joinToString(" → ") { it.name }
        val wifiSuffix = if (wifi) " (Wi-Fi)" else ""
        // A ping of zero or less marks a profile as unreachable. The suffix is empty when every
        // probed profile answered.
        val unavailable = directPings
            .filterValues { it <= 0L }
            .keys
            .mapNotNull { id -> manualProfiles.firstOrNull { it.id == id }?.name }
            .takeIf { it.isNotEmpty() }
            ?.joinToString(prefix = "; недоступны: ")
            .orEmpty()
        diagnostics.log(
            "INFO",
            "Автопилот: порядок $order$wifiSuffix$unavailable",
        )
        return candidates
    }

    /**
     * Резолвит адрес сервера для Xray с таймаутом; при ошибке DNS возвращает null.
     */
    private suspend fun resolveForXray(address: String): String? {
        // The lookup blocks, so it runs on IO as a separate deferred, and the timeout can give up
        // waiting without being stuck in the call. The finally block cancels the deferred, but the
        // blocking call itself is not interrupted.
        val lookup = scope.async(Dispatchers.IO) { InetAddress.getAllByName(address) }
        return try {
            // A timeout yields null, the same as a failed lookup.
            withTimeoutOrNull(2_500L) { lookup.await() }?.let { ServerDnsPin.pickAddress(it) }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Log.w(TAG, "DNS for $address failed: ${error.message}")
            null
        } finally {
            lookup.cancel()
        }
    }

    private fun routeTimeoutMs(
        profile: VpnProfile,
        autopilotEnabled: Boolean,
        autopilotConfig: AutopilotTuningConfig,
    ): Long {
        if (!autopilotEnabled) return MANUAL_ROUTE_TIMEOUT_MS
        return if (profile.protocol == ProtocolType.VLESS_XHTTP) {
            autopilotConfig.cdnRouteTimeoutMs
        } else {
            autopilotConfig.regularRouteTimeoutMs
        }
    }

    private fun scheduleNetworkRestoreRetry(version: Long) {
        scope.launch { scheduleNetworkRestoreRetryBody(version, this@VaiaVpnService) }
    }

    private fun startForegroundCompat(notification: Notification) {
        // A rejected startForeground is logged rather than crashing the service.
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundServiceCompat.startForegroundWithType(
                    this,
                    notification,
                )
            } else {
                startForeground(
                    VaiaVpnService.NOTIFICATION_ID,
                    notification,
                )
            }
        }.onFailure { error ->
            Log.w(TAG, "startForeground rejected", error)
        }
    }

    private fun startStats(
        profile: VpnProfile,
        autopilotActive: Boolean,
        tuning: AutopilotTuningConfig,
    ) {
        // Cancelled first so that only one stats collector runs at a time.
        statsJob?.cancel()
        statsJob = scope.launch {
            var observedTrafficAt = -1L
            launch { monitorStats(tuning, observedTrafficAt, profile, autopilotActive) }
            statsCollector.observeTraffic().collect {
                observedTrafficAt = System.currentTimeMillis()
            }
        }
    }

    internal companion object {
        private const val TAG = "VaiaVpnService"

        internal const val NOTIFICATION_ID = 1001

        /** Таймаут роута при ручном подключении (без автопилота). */
        private const val MANUAL_ROUTE_TIMEOUT_MS = 15_000L

        /** Сколько держим «последний рабочий роут» как фаворита. */
        private const val LAST_GOOD_MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000
    }
}
