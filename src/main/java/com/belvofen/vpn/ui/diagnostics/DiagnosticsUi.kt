/*
 * Holds a single read-only snapshot of diagnostic state for display, filled by
 * DiagnosticsViewModel.snapshot.
 */
package com.belvofen.vpn.ui.diagnostics

/**
 * Only lastApiOk and lastApiFail may be null, and the last four fields default to zero or empty
 * text.
 */
data class DiagnosticsUi(
    val bootStage: String,
    val bootHistory: List<String>,
    val userId: String,
    val locale: String,
    val premiumUntil: Long,
    val blocked: Boolean,
    val consentRequired: Boolean,
    val vpnState: String,
    val adsRewardedReady: Boolean,
    val adsInterstitialReady: Boolean,
    val termsCached: Boolean,
    val privacyCached: Boolean,
    val lastApiOk: String?,
    val lastApiFail: String?,
    val logLines: List<String>,
    val configVersion: Int = 0,
    val outboundQueue: String = "",
    val chaos: String = "",
    val flags: String = "",
)
