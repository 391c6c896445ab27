/*
 * Immutable snapshot of what the settings screen shows: stored settings, log entries and a
 * cache-size label.
 */
package com.belvofen.vpn.ui.settings

import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.LogEntry

data class SettingsUiState(
    val settings: AppSettings = AppSettings(),
    val logs: List<LogEntry> = emptyList(),
    val cacheLabel: String = ""
)
