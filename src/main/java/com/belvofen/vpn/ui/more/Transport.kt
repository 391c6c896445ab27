/*
 * Maps each network kind to what the Stats screen shows for it: an icon, a label string, a caption
 * string and the system settings action a tap opens.
 */
package com.belvofen.vpn.ui.more

import android.provider.Settings
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SettingsEthernet
import androidx.compose.material.icons.outlined.SignalCellularAlt
import androidx.compose.material.icons.outlined.SignalWifiOff
import androidx.compose.material.icons.outlined.VpnLock
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.ui.graphics.vector.ImageVector
import com.belvofen.vpn.ui.AppResources as R

/** The active network's kind on the Stats screen: its icon, texts and the settings screen it opens. */
enum class Transport(
    val icon: ImageVector,
    val labelRes: Int,
    val captionRes: Int,
    val settingsAction: String,
) {
    NONE(Icons.Outlined.SignalWifiOff, R.string.network_none, R.string.network_none_caption, Settings.ACTION_WIRELESS_SETTINGS),
    WIFI(Icons.Outlined.Wifi, R.string.network_wifi, R.string.network_connected, Settings.ACTION_WIFI_SETTINGS),
    /**
     * Cellular opens the data roaming settings. WIFI, CELLULAR and ETHERNET all share the same
     * connected caption.
     */
    CELLULAR(Icons.Outlined.SignalCellularAlt, R.string.network_mobile, R.string.network_connected, Settings.ACTION_DATA_ROAMING_SETTINGS),
    /**
     * Ethernet has no settings action of its own here and reuses the wireless settings, as NONE
     * does.
     */
    ETHERNET(Icons.Outlined.SettingsEthernet, R.string.network_ethernet, R.string.network_connected, Settings.ACTION_WIRELESS_SETTINGS),
    VPN(Icons.Outlined.VpnLock, R.string.network_vpn, R.string.network_vpn_tunnel, Settings.ACTION_VPN_SETTINGS),
}
