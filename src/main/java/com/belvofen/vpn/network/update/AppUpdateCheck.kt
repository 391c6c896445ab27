package com.belvofen.vpn.network.update

/** Result of an update check. */
data class AppUpdateCheck(
    val installedVersionCode: Long,
    val updateAvailable: Boolean,
    val mandatory: Boolean,
    val latest: AppUpdateInfo?,
    val channelUrl: String,
) {
    /** [latest] only when an update is flagged and it strictly beats the installed build. */
    val update: AppUpdateInfo?
        get() = latest?.takeIf { updateAvailable && it.versionCode > installedVersionCode }
}
