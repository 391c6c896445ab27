/*
 * Sets up each app process in a fixed order. Diagnostics, runtime config and the crash handler
 * come before super.onCreate(), while injected fields are only used after it. Then the saved
 * locale is applied. A process whose name contains ":vpn" stops there. Every other process creates
 * the push channel, starts session telemetry and launches two endless loops on a shared scope: one
 * flushes the admin outbound queue every 45 s, and one refreshes the server catalog when the
 * servers cache bucket is stale.
 */
package com.belvofen.vpn

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.belvofen.vpn.account.VpnSessionTelemetry
import com.belvofen.vpn.core.cache.CacheBucket
import com.belvofen.vpn.core.cache.CacheManager
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.diag.BootStages
import com.belvofen.vpn.core.diag.CrashHandler
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.locale.LocalePrefs
import com.belvofen.vpn.core.obs.CrashReporter
import com.belvofen.vpn.domain.repository.AdsRepository
import com.belvofen.vpn.domain.repository.ProfileRepository
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.notifications.RemotePushPresenter
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltAndroidApp
class VaiaApp : Hilt_VaiaApp() {
    @Inject lateinit var adsRepository: AdsRepository
    @Inject lateinit var crashReporter: CrashReporter
    @Inject lateinit var profileRepository: ProfileRepository
    @Inject lateinit var adminApi: AdminApi
    @Inject lateinit var remotePushPresenter: RemotePushPresenter
    @Inject lateinit var vpnSessionTelemetry: VpnSessionTelemetry

    /**
     * SupervisorJob keeps one failing loop from cancelling the other. Nothing here cancels the
     * scope, so both loops run for the life of the process.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the saved locale to the application on every configuration change.
        LocalePrefs.applyToApplication(this)
    }

    override fun onCreate() {
        // PRIMUL lucru — înaintea super.onCreate() și a oricărui SDK/Hilt.
        DiagLogger.init(this)
        bootstrapRuntimeConfig()
        RuntimeConfig.restorePersisted(this)
        CrashHandler.install(this)
        BootStages.mark("app_onCreate", "pid=${android.os.Process.myPid()}")
        super.onCreate()
        // Must follow super.onCreate(), because crashReporter is injected there. runCatching keeps
        // a failure here from aborting the rest of startup.
        runCatching { CrashHandler.consumePendingCrash(this, crashReporter) }
        val saved = LocalePrefs.get(this)
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(saved),
        )
        LocalePrefs.applyToApplication(this)
        BootStages.mark("locale_applied", saved)
        // This is a substring match. "com.belvofen.vpn:vpn" matches, but the bare package name
        // "com.belvofen.vpn" does not, because it has ".vpn" and not ":vpn".
        val isVpnProcess = currentProcessName().contains(VPN_PROCESS_SUFFIX)
        if (isVpnProcess) {
            DiagLogger.i(TAG, "vpn process — skip ads init")
            return
        }
        // Each call is wrapped separately, so one failure does not skip the other call or the
        // loops.
        runCatching { remotePushPresenter.ensureChannel() }
        runCatching { vpnSessionTelemetry.start() }
        startOutboundFlusher()
        startServerCatalogRefresher()
        DiagLogger.i(TAG, "subscription model — skip ads init")
    }

    private fun bootstrapRuntimeConfig() {
        val environment = AppEnvironment.PRODUCTION
        val adminApiBase =
            RUNTIME_ADMIN_API_BASE.takeIf { it.isNotBlank() }
        RuntimeConfig.bootstrap(
            environment = environment,
            adminApiBase = adminApiBase,
        )
        // Logs RuntimeConfig.adminApiBase as resolved after bootstrap, not the raw constant.
        DiagLogger.i(
            TAG,
            "env=$environment api=${RuntimeConfig.adminApiBase}",
        )
    }

    /**
     * On API 28+ this uses getProcessName(). On older versions it matches our pid in the running
     * processes and falls back to packageName if the list is null or has no match. That fallback
     * counts as the main process.
     */
    private fun currentProcessName(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getProcessName()
        } else {
            val pid = android.os.Process.myPid()
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val infos = am.runningAppProcesses ?: return packageName
            infos.find { it.pid == pid }?.processName ?: packageName
        }
    }

    private fun startOutboundFlusher() {
        appScope.launch {
            while (true) {
                // Any failure is swallowed silently, and the loop tries again after the delay.
                // Only positive flush counts are logged.
                runCatching {
                    val flushed = adminApi.flushOutboundQueue()
                    if (flushed > 0) {
                        DiagLogger.i(TAG, "outbound flushed=$flushed")
                    }
                }
                delay(45_000L) // 45s
            }
        }
    }

    /** Reîmprospătează catalogul dacă bucket-ul `servers` a expirat. */
    private fun startServerCatalogRefresher() {
        appScope.launch {
            while (true) {
                // The delay comes first, so the first staleness check happens 60 s after launch,
                // not at startup.
                delay(SERVERS_STALENESS_CHECK_MS)
                // A bucket that is not stale skips the refresh until the next tick.
                if (!CacheManager.isStale(CacheBucket.SERVERS)) continue
                runCatching { profileRepository.refreshFromSubscription() }
                    .onFailure { t ->
                        DiagLogger.w(TAG, "server catalog refresh failed", t)
                    }
            }
        }
    }

    private companion object {
        const val TAG = "VaiaApp"
        const val VPN_PROCESS_SUFFIX = ":vpn"
        /** Intervalul de verificare a expirării bucket-ului `servers`. */
        const val SERVERS_STALENESS_CHECK_MS = 60_000L
        const val RUNTIME_ADMIN_API_BASE = "https://admin-api.example/native"
    }
}
