/*
 * Models an APK update download as idle, running with byte progress, verified with its file, or
 * failed with a reason, tagged by version code.
 */
package com.belvofen.vpn.network.update

import java.io.File

/** Progress of an APK update download. */
sealed interface ApkDownloadState {
    data object Idle : ApkDownloadState
    data class Running(val versionCode: Long, val bytes: Long, val total: Long) : ApkDownloadState
    data class Verified(val versionCode: Long, val file: File, val attempt: Long) : ApkDownloadState
    data class Failed(val versionCode: Long, val reason: ApkDownloadError, val attempt: Long) : ApkDownloadState
}
