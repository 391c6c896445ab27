/*
 * Gathers diagnostic state for the diagnostics screen and runs its actions. Settings and the VPN
 * session are collected eagerly into state flows that start as null, so snapshot may see nulls
 * early and fall back to defaults. Other values are read at call time from shared singletons such
 * as BootStages, DiagLogger, RuntimeConfig and ChaosMode. Export writes a report and hands back a
 * shareable content Uri through a callback.
 */
package com.belvofen.vpn.ui.diagnostics

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belvofen.vpn.core.chaos.ChaosMode
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.diag.BootStages
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.locale.LocalePrefs
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.AdsRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.VpnController
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.LegalCache
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class DiagnosticsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val vpnController: VpnController,
    private val adsRepository: AdsRepository,
    private val adminApi: AdminApi,
) : ViewModel() {

    /**
     * Collection starts when the view model is created, so snapshot can read value synchronously,
     * and it stays null until the repository first emits.
     */
    val settings: StateFlow<AppSettings?> =
        settingsRepository.settings.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val session: StateFlow<VpnSessionState?> =
        vpnController.sessionState.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Success or the caught exception reaches onDone, which runs on viewModelScope's dispatcher,
     * the main thread for Android view models.
     */
    fun export(onDone: (Result<Uri>) -> Unit) {
        viewModelScope.launch {
            onDone(
                runCatching {
                    val f = DiagLogger.exportReport(context)
                    // The authority must match a FileProvider declared for this package, or
                    // getUriForFile throws and runCatching turns that into a failure.
                    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", f)
                },
            )
        }
    }

    // Failures while flushing are ignored.
    fun flushQueue() { viewModelScope.launch { runCatching { adminApi.flushOutboundQueue() } } }

    /**
     * Runs the lambda with ChaosMode as receiver, so each call changes the shared singleton
     * directly rather than any state held here.
     */
    fun setChaos(block: ChaosMode.() -> Unit) = block(ChaosMode)

    /**
     * Reads every value once without suspending; with no settings yet, userId is empty,
     * premiumUntil is 0 and a null session gives DISCONNECTED.
     */
    fun snapshot(): DiagnosticsUi {
        val s = settings.value
        val st = session.value
        // The locale prefers the stored LocalePrefs value and uses the settings tag only when that
        // is blank, and a legal text counts as cached only with a non-blank body.
        return DiagnosticsUi(
            bootStage = BootStages.current(),
            bootHistory = BootStages.snapshot(),
            userId = s?.userId ?: "",
            locale = LocalePrefs.get(context).ifBlank { s?.localeTag ?: "" },
            premiumUntil = s?.premiumUntilMillis ?: 0L,
            blocked = s?.accountBlocked == true,
            consentRequired = s?.consentRequired == true,
            vpnState = st?.connectionState?.name ?: "DISCONNECTED",
            adsRewardedReady = adsRepository.isRewardedReady(),
            adsInterstitialReady = adsRepository.isInterstitialReady(),
            termsCached = LegalCache.get(context, "terms")?.body?.isNotBlank() == true,
            privacyCached = LegalCache.get(context, "privacy")?.body?.isNotBlank() == true,
            lastApiOk = DiagLogger.lastApiSuccess(),
            lastApiFail = DiagLogger.lastApiFailure(),
            logLines = DiagLogger.recent(100),
            configVersion = RuntimeConfig.remote.configVersion,
            outboundQueue = adminApi.outboundDiagnostics().toString(),
            chaos = ChaosMode.snapshot().toString(),
            flags = RuntimeConfig.flags.snapshot().toString(),
        )
    }
}
