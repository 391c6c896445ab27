package com.belvofen.vpn.ui.update

import java.io.File

/**
 * One-off actions the UI carries out for the update flow.
 */
sealed interface UpdateEffect {
    /** Hand the given file to the system installer. */
    data class LaunchInstaller(val file: File) : UpdateEffect

    /** Send the user to the settings screen for allowing app installs. */
    data object OpenInstallPermissionSettings : UpdateEffect

    /** Open the given URL. */
    data class OpenUrl(val url: String) : UpdateEffect
}
