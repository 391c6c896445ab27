package com.belvofen.vpn.vpn.service

import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.DnsHostPin
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.DiagnosticsRepository
import com.belvofen.vpn.domain.repository.ProfileRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.TimeCreditRepository
import com.belvofen.vpn.vpn.autopilot.SmartRouteSelector
import com.belvofen.vpn.vpn.binary.NativeBinaryInstaller
import com.belvofen.vpn.vpn.config.ServerDnsPin
import com.belvofen.vpn.vpn.config.XrayConfigGenerator
import com.belvofen.vpn.vpn.ipc.VpnStateBus
import com.belvofen.vpn.vpn.process.ProcessManager
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@AndroidEntryPoint
class VaiaVpnService : VpnService() {
    @Inject lateinit var binaryInstaller: NativeBinaryInstaller
    @Inject lateinit var configGenerator: XrayConfigGenerator
    @Inject lateinit var diagnostics: DiagnosticsRepository
    @Inject lateinit var processManager: ProcessManager
    @Inject lateinit var profileRepository: ProfileRepository
    @Inject lateinit var timeCreditRepository: TimeCreditRepository
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var stateBus: VpnStateBus
    @Inject lateinit var statsCollector: ConnectionStatsCollector
    @Inject lateinit var smartRouteSelector: SmartRouteSelector

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Отдельный scope для уборки в onDestroy: основной scope к этому моменту уже отменён.
    private val cleanupScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val transition = Mutex()
    @Volatile private var session = VpnSessionState()
    @Volatile private var tunPfd: ParcelFileDescriptor? = null
    private var timerJob: Job? = null
    private var statsJob: Job? = null

    // Если нужен пин, заранее резолвит адрес сервера и добавляет пару хост → IP в dnsHosts профиля для Xray.
    private suspend fun withServerPin(profile: VpnProfile): VpnProfile {
        val host = profile.serverAddress
        // Returns the profile unchanged when no pin is needed, the host is already an IP literal,
        // or the profile already pins it, so no duplicate entry is added.
        if (!ServerDnsPin.needed(this) || ServerDnsPin.isIpLiteral(host) ||
            ServerDnsPin.pinnedAddress(profile) != null) return profile
        // A failed lookup throws here and aborts the caller rather than starting Xray without the
        // pin.
        val ip = resolveForXray(host)
            ?: error("Не удалось получить IP сервера $host (DNS)")
        diagnostics.log("INFO", "DNS для Xray: $host → $ip")
        // Appends to the existing dnsHosts; earlier pins are kept.
        return profile.copy(dnsHosts = profile.dnsHosts + DnsHostPin(host, ip))
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        // Отвечаем на запросы состояния через шину.
        stateBus.startAnswering { session }
    }

    override fun onDestroy() {
        cancelConnectWatchdog()
        stopNetworkWatcher()
        stateBus.stopAnswering()
        timerJob?.cancel()
        statsJob?.cancel()
        scope.cancel()
        // Takes the descriptor and clears the field first, so nothing else closes or reuses it
        // during cleanup.
        val pfd = tunPfd
        tunPfd = null
        // Sampled before launching, while session still holds the live state.
        val activeUserStop = session.connectionState != ConnectionState.DISCONNECTED
        // Uses cleanupScope because scope was cancelled above.
        cleanupScope.launch {
            if (activeUserStop) {
                disconnectInternal(false)
            }
            // The descriptor is closed only after disconnecting, and a close failure is ignored.
            runCatching { pfd?.close() }
        }
        super.onDestroy()
    }

    override fun onRevoke() {
        // Вызывается когда ОС забрала VPN (приложение потеряло разрешение).
        scope.launch {
            // Holding transition keeps the revoke from interleaving with other locked state
            // changes.
            transition.withLock {
                diagnostics.log("WARN", "Разрешение VPN отозвано системой")
                disconnectInternal(true)
            }
        }
        super.onRevoke()
    }
}
