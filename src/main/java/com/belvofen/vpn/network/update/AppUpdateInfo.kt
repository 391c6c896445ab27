package com.belvofen.vpn.network.update

/** A published update. */
data class AppUpdateInfo(
    val versionCode: Long,
    val versionName: String,
    val apkUrl: String,
    val sizeBytes: Long,
    val sha256: String,
    val changelog: String,
    val publishedAt: String,
) {
    /** True when the APK URL is HTTPS and [sha256] is a lowercase 64-digit hex digest. */
    val canDownloadHere: Boolean
        get() = apkUrl.startsWith("https://") && SHA256_HEX.matches(sha256)

    private companion object {
        // Anchored and lowercase only, so uppercase hex or a "0x" prefix makes canDownloadHere
        // false.
        val SHA256_HEX = Regex("^[0-9a-f]{64}$")
    }
}
