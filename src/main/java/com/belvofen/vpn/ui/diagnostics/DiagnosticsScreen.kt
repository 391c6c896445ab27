/*
 * Renders a debug diagnostics screen that shows a snapshot of boot, account, init, API and log
 * state taken from DiagnosticsViewModel. It also lets the user toggle chaos settings, flush the
 * outbound queue and export a report. The snapshot is held as local Compose state and is replaced
 * only by calling model.snapshot(): after each button action, on Refresh, and through
 * LaunchedRefresh when the collected settings or session change. Export results come back through
 * a callback that either opens a share chooser or shows the error message. DiagBlock and Line give
 * every section the same card and label layout.
 */
package com.belvofen.vpn.ui.diagnostics

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.ui.components.GhostButton
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary

@Composable
fun DiagnosticsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: DiagnosticsViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // The snapshot is read once at first composition and then remembered; it does not observe the
    // model, so every path that changes model state must reassign it, as each button handler does.
    var snapshot by remember { mutableStateOf(model.snapshot()) }
    // Null hides the status text; export sets it to "OK" or to the failure message.
    var exportStatus by remember { mutableStateOf<String?>(null) }
    val settings by model.settings.collectAsState()
    val session by model.session.collectAsState()
    // Settings and session serve only as keys; the block runs on first composition and again
    // whenever either value changes.
    LaunchedRefresh(settings = settings, session = session) {
        snapshot = model.snapshot()
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppBackgroundBrush)
            .statusBarsPadding(),
    ) {
        ScreenHeader("Diagnostics (debug)", onBack = onBack)
        Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            DiagBlock("Boot") {
                Line("stage", snapshot.bootStage)
                // Only the first 12 history entries are shown; the empty label makes Line print
                // each entry on its own.
                snapshot.bootHistory.take(12).forEach { Line("", it) }
            }
            DiagBlock("Account") {
                // ifBlank shows "(empty)" for both an empty id and one made only of whitespace.
                Line("userId", snapshot.userId.ifBlank { "(empty)" })
                Line("locale", snapshot.locale)
                Line("premiumUntil", snapshot.premiumUntil.toString())
                Line("blocked", snapshot.blocked.toString())
                Line("consentRequired", snapshot.consentRequired.toString())
                Line("tokens", "JWT/refresh: not used (device register id only)")
            }
            DiagBlock("Init") {
                Line("VPN", snapshot.vpnState)
                Line("Ads rewarded", snapshot.adsRewardedReady.toString())
                Line("Ads interstitial", snapshot.adsInterstitialReady.toString())
                Line("Docs terms cache", snapshot.termsCached.toString())
                Line("Docs privacy cache", snapshot.privacyCached.toString())
                Line("Hilt", "Main/Diag VMs injected")
                Line("Localization", snapshot.locale)
            }
            DiagBlock("API") {
                Line("last OK", snapshot.lastApiOk ?: "(none)")
                Line("last FAIL", snapshot.lastApiFail ?: "(none)")
                Line("client-config", "v${snapshot.configVersion}")
                Line("flags", snapshot.flags)
                Line("outbound queue", snapshot.outboundQueue)
            }
            DiagBlock("Chaos (debug)") {
                Line("state", snapshot.chaos)
                // The lambda flips a field on the receiver that setChaos supplies; the snapshot is
                // re-read right after so the state line shows the new value.
                GhostButton("Toggle API down", onClick = {
                    model.setChaos { apiDown = !apiDown }
                    snapshot = model.snapshot()
                }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(6.dp))
                GhostButton("Toggle HTTP 500", onClick = {
                    model.setChaos { http500 = !http500 }
                    snapshot = model.snapshot()
                }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(6.dp))
                // This toggles between off and 12 seconds: a value at or below zero becomes
                // 12_000, and any positive value, such as 12_000, goes back to 0.
                GhostButton("Slow API 12s", onClick = {
                    model.setChaos { slowMs = if (slowMs <= 0L) 12_000L else 0L }
                    snapshot = model.snapshot()
                }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(6.dp))
                GhostButton("Corrupt next client-config", onClick = {
                    model.setChaos { corruptClientConfig = !corruptClientConfig }
                    snapshot = model.snapshot()
                }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(6.dp))
                GhostButton("Reset chaos", onClick = {
                    model.setChaos { reset() }
                    snapshot = model.snapshot()
                }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(6.dp))
                GhostButton("Flush outbound queue", onClick = {
                    model.flushQueue()
                    snapshot = model.snapshot()
                }, modifier = Modifier.fillMaxWidth())
            }
            DiagBlock("Log (100)") {
                snapshot.logLines.forEach {
                    Text(it, color = TextMuted, fontSize = 10.sp)
                }
            }
            Spacer(Modifier.height(8.dp))
            // export delivers a Result; on success its value is sent as EXTRA_STREAM in a
            // text/plain ACTION_SEND, and FLAG_GRANT_READ_URI_PERMISSION lets the app the user
            // picks read that stream.
            GhostButton("Экспортировать диагностический отчёт", onClick = {
                model.export { r ->
                    r.getOrNull()?.let {
                        exportStatus = "OK"
                        context.startActivity(
                            Intent.createChooser(
                                Intent(Intent.ACTION_SEND).apply {
                                    type = "text/plain"
                                    putExtra(Intent.EXTRA_STREAM, it)
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                },
                                "VAIA diag",
                            ),
                        )
                    }
                    // If the exception has no message, exportStatus becomes null and the status
                    // text disappears; the failure is still logged with the throwable.
                    r.exceptionOrNull()?.let {
                        exportStatus = it.message
                        DiagLogger.e("DiagUI", "export failed", it)
                    }
                }
            }, modifier = Modifier.fillMaxWidth())
            exportStatus?.let { Spacer(Modifier.height(8.dp)); Text(it, color = TextMuted, fontSize = 12.sp) }
            Spacer(Modifier.height(24.dp))
            // This re-reads the snapshot for state changes that touch neither settings nor
            // session, which LaunchedRefresh would not catch.
            GhostButton("Refresh", onClick = { snapshot = model.snapshot() }, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(32.dp))
        }
    }
}

@Composable
private fun DiagBlock(title: String, content: @Composable () -> Unit) {
    // The spacer comes before the card, so each section starts 10dp below the one above it.
    Spacer(Modifier.height(10.dp))
    GlassCard(padding = 12.dp) {
        Text(title, color = TextPrimary, style = CardTitleStyle)
        Spacer(Modifier.height(6.dp))
        content()
    }
}

@Composable
private fun Line(label: String, value: String) {
    // A blank label prints the value alone; otherwise the line reads "label: value", for example
    // "locale: en".
    Text(
        if (label.isBlank()) value else "$label: $value",
        color = TextMuted,
        fontSize = 12.sp,
        lineHeight = 16.sp,
        modifier = Modifier.padding(vertical = 2.dp),
    )
}

/**
 * Masking applicationInfo.flags with FLAG_DEBUGGABLE keeps only that bit, so the result is true
 * only when the bit is set.
 */
fun Context.isDebuggableBuild(): Boolean =
    (applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0

// Runs block again whenever either key changes.
@Composable
private fun LaunchedRefresh(
    settings: Any?,
    session: Any?,
    block: () -> Unit,
) {
    // Keys are compared by equality, so a new but equal settings or session value does not restart
    // the effect; the block runs inside the effect's coroutine without suspending.
    LaunchedEffect(settings, session) {
        block()
    }
}
