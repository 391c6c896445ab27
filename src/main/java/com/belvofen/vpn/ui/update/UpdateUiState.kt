/*
 * Models the screens of an app-update flow: idle, checking, up to date, available, downloading,
 * needing install permission, ready to install, or failed. States tied to a known update override
 * the shared info and mandatory properties, while Idle, Checking and UpToDate keep the null and
 * false defaults.
 */
package com.belvofen.vpn.ui.update

import com.belvofen.vpn.network.update.AppUpdateInfo

sealed interface UpdateUiState {
    val info: AppUpdateInfo? get() = null
    val mandatory: Boolean get() = false

    data object Idle : UpdateUiState
    data object Checking : UpdateUiState
    data object UpToDate : UpdateUiState

    data class Available(
        override val info: AppUpdateInfo,
        override val mandatory: Boolean,
    ) : UpdateUiState

    data class Downloading(
        override val info: AppUpdateInfo,
        override val mandatory: Boolean,
        val bytes: Long,
        val total: Long,
    ) : UpdateUiState {
        /**
         * Null when total is zero or negative, so callers can tell an unknown size apart from a
         * computed fraction; otherwise the fraction is clamped, so 50 of 200 bytes gives 0.25 and
         * 150 of 100 gives 1.0.
         */
        val progress: Float? get() = if (total > 0L) (bytes.toFloat() / total).coerceIn(0f, 1f) else null
    }

    data class ReadyToInstall(
        override val info: AppUpdateInfo,
        override val mandatory: Boolean,
    ) : UpdateUiState

    data class NeedsInstallPermission(
        override val info: AppUpdateInfo,
        override val mandatory: Boolean,
    ) : UpdateUiState

    /**
     * Info and mandatory are optional here, defaulting to null and false.
     */
    data class Error(
        val reason: UpdateErrorReason,
        override val info: AppUpdateInfo? = null,
        override val mandatory: Boolean = false,
    ) : UpdateUiState
}
