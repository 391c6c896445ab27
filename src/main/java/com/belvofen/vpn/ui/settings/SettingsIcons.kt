package com.belvofen.vpn.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Autorenew
import androidx.compose.material.icons.outlined.PowerSettingsNew
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the settings rows; material glyphs stand in for the row art. */
internal object SettingsIcons {
    val General: ImageVector get() = Icons.Outlined.Tune
}

/** The auto-connect row's icon. */
internal fun AutoConnectIcon(): ImageVector = Icons.Outlined.Autorenew

/** The start-on-boot row's icon. */
internal val AutostartIcon: ImageVector get() = Icons.Outlined.PowerSettingsNew
