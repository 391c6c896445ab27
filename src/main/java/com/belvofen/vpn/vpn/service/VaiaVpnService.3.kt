package com.belvofen.vpn.vpn.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import com.belvofen.vpn.core.config.FeatureFlag
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.health.HealthMonitor
import com.belvofen.vpn.core.health.HealthStatus
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.SplitTunnelMode
import com.belvofen.vpn.domain.model.TunnelMode
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.DiagnosticsRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.vpn.R
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class VaiaVpnService : VpnService() {

    @Inject lateinit var diagnostics: DiagnosticsRepository

    @Inject lateinit var settingsRepository: SettingsRepository

    lateinit var scope: CoroutineScope

    @Volatile
    lateinit var session: VpnSessionState

    private var timerJob: Job? = null

    private var statsJob: Job? = null

    @Volatile
    var tunPfd: ParcelFileDescriptor? = null

    private var tunSignature: TunSignature? = null

    @Volatile
    private var premiumSession: Boolean = false

    private var networkWatcher: NetworkRestoreWatcher? = null

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            "vaia_vpn",
            getString(R.string.vpn_channel_name),
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = getString(R.string.vpn_channel_desc)
        }
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(channel)
    }

    private suspend fun disconnectInternal(stopSelf: Boolean) {
        cancelConnectWatchdog()
        // Already disconnected: skip teardown and only leave the foreground if asked.
        if (session.connectionState == ConnectionState.DISCONNECTED) {
            if (stopSelf) {
                runCatching { stopForeground(STOP_FOREGROUND_REMOVE) }
                stopSelfSafe()
            }
            return
        }

        stopNetworkWatcher()
        publish(session.copy(connectionState = ConnectionState.DISCONNECTING))
        startForegroundCompat(
            buildNotification(getString(R.string.vpn_disconnecting), session.remainingMillis),
        )

        timerJob?.cancel()
        statsJob?.cancel()
        timerJob = null
        statsJob = null

        // Take the descriptor and clear the field before stopping processes, so no other reader
        // picks up a tun that is about to be closed.
        val tunToClose = tunPfd
        tunPfd = null
        // A throwing stopAll counts as a failed stop; closeTun gets that result either way, so the
        // tun is still handed off for closing.
        val stopOk = runCatching { processManager.stopAll() }
            .onFailure { Log.e("VaiaVpnService", "stopAll failed", it) }
            .getOrDefault(false)

        closeTun(tunToClose, stopOk)
        resetSessionTunnel()

        // Read the remaining time before publishing, because the new state is a fresh
        // VpnSessionState that keeps only this value.
        val remaining = readRemaining()
        premiumSession = false
        publish(VpnSessionState(remainingMillis = remaining))
        HealthMonitor.reportVpn(HealthStatus.UNKNOWN, "disconnected")
        diagnostics.log("INFO", "Отключено")

        if (stopSelf) {
            runCatching { stopForeground(STOP_FOREGROUND_REMOVE) }
            stopSelfSafe()
        } else {
            startForegroundCompat(
                buildNotification(getString(R.string.vpn_switching_server), remaining),
            )
        }
    }

    private fun ensureNetworkWatcher(active: Boolean) {
        if (!active) {
            stopNetworkWatcher()
            return
        }
        // Repeated calls while active keep the one existing watcher; the feature flag is checked
        // only when creating one.
        if (networkWatcher != null) return
        if (!RuntimeConfig.flags.isEnabled(FeatureFlag.AUTO_NETWORK_RESTORE)) return

        val watcher = NetworkRestoreWatcher(
            context = this,
            onNetworkRestored = {
                scope.launch { handleNetworkRestore() }
                runCatching {
                    startForegroundService(
                        Intent(this, VaiaVpnService::class.java)
                            .setAction("com.belvofen.vpn.action.NETWORK_RESTORE"),
                    )
                }.onFailure { Log.w("VaiaVpnService", "network restore start failed", it) }
            },
        )
        networkWatcher = watcher
        watcher.start()
    }

    private suspend fun handleNetworkRestore() {
        triggerAutopilotSelfHeal("Восстановление после смены сети")
    }

    private fun ensureTunnelShell(settings: AppSettings, socks: LocalSocks) {
        val signature = TunSignature(
            mode = settings.splitTunnelMode,
            selected = settings.selectedPackages,
            tunnelMode = settings.tunnelMode,
        )
        val previous = tunPfd
        // The tun is reused only when split mode, selected apps and tunnel mode all match and the
        // hev process is still alive; any change builds a new interface.
        val reuse = previous != null &&
            tunSignature == signature &&
            processManager.isHevAlive()
        if (reuse) return

        // The new interface is established before the old one is closed, so if establish fails the
        // previous tun and hev stay in place.
        val pfd = establishTun(
            mode = settings.splitTunnelMode,
            selected = settings.selectedPackages,
        ) ?: error("Не удалось создать VPN-интерфейс. Проверьте разрешение VPN.")

        previous?.let { closeTun(it, processManager.stopHev()) }
        tunPfd = pfd
        tunSignature = signature

        processManager.startHevTunnel(
            tun = pfd,
            socksHost = socks.host,
            socksPort = socks.port,
            cacheDir = File(filesDir, "hev").apply { mkdirs() },
            vpnService = this,
            mtu = 1280,
            socksUser = socks.user,
            socksPass = socks.pass,
        )
        // startHevTunnel can return without a live process; fail with its last log so the cause is
        // shown.
        if (!processManager.isHevAlive()) {
            error("Туннель не запустился. ${processManager.lastHevLog().orEmpty()}")
        }
    }

    private fun establishTun(mode: SplitTunnelMode, selected: Set<String>): ParcelFileDescriptor? {
        val builder = Builder()
            .setSession("VAIA")
            .setMtu(1280)
            .addAddress("10.10.10.2", 30)
            .addRoute("0.0.0.0", 0)
            .addDnsServer("1.1.1.1")
            .addDnsServer("8.8.8.8")

        when (mode) {
            SplitTunnelMode.OFF ->
                runCatching { builder.addDisallowedApplication(packageName) }
            SplitTunnelMode.EXCLUDE_SELECTED -> {
                runCatching { builder.addDisallowedApplication(packageName) }
                selected.forEach { pkg ->
                    if (pkg != packageName) {
                        runCatching { builder.addDisallowedApplication(pkg) }
                            .onFailure { Log.w("VaiaVpnService", "Cannot exclude $pkg", it) }
                    }
                }
            }
            SplitTunnelMode.INCLUDE_ONLY -> {
                // Allowed and disallowed apps cannot be mixed on one Builder, so this app is left
                // out simply by not listing it.
                val include = selected.filter { it != packageName }
                check(include.isNotEmpty()) { "Режим «только выбранные» требует хотя бы одно приложение" }
                var added = 0
                for (pkg in include) {
                    // addAllowedApplication throws for packages not installed; those are logged
                    // and skipped, and the check below fails only if none were added.
                    runCatching { builder.addAllowedApplication(pkg) }
                        .onSuccess { added++ }
                        .onFailure { Log.w("VaiaVpnService", "Cannot include $pkg", it) }
                }
                check(added > 0) { "Выбранные приложения не найдены на устройстве" }
            }
        }
        return builder.establish()
    }

    /**
     * All three must hold: the setting, full-tunnel mode and the enforcement flag.
     */
    private fun killSwitchOn(settings: AppSettings): Boolean =
        settings.killSwitch &&
            settings.tunnelMode == TunnelMode.FULL_TUNNEL &&
            RuntimeConfig.flags.isEnabled(FeatureFlag.KILL_SWITCH_ENFORCED)

    // Unreadable settings count as kill switch on.
    private suspend fun killSwitchOnSafe(): Boolean =
        runCatching {
            val settings = settingsRepository.getSettings()
            killSwitchOn(settings)
        }.getOrElse { true }

    /**
     * No service, no active network or any error counts as not on Wi-Fi.
     */
    private fun isOnWifi(): Boolean = runCatching {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return@runCatching false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return@runCatching false
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }.getOrDefault(false)

    private fun createAlertsChannel() {
        val channel = NotificationChannel(
            "vaia_alerts",
            getString(R.string.vpn_alerts_channel),
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = getString(R.string.vpn_alerts_channel_desc)
        }
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(channel)
    }
}
