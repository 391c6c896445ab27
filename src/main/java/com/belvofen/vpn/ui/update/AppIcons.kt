package com.belvofen.vpn.ui.update

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.VpnLock
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the update dialog; material glyphs stand in for the Telegram and app marks. */
internal object AppIcons {
    val telegram: ImageVector get() = Icons.AutoMirrored.Rounded.Send
    val logo: ImageVector get() = Icons.Rounded.VpnLock
}
