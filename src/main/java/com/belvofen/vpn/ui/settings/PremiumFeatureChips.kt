package com.belvofen.vpn.ui.settings

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belvofen.vpn.ui.R
import com.belvofen.vpn.ui.components.FeatureChip
import com.belvofen.vpn.ui.theme.cyan

@Composable
fun FlowRowScope.PremiumFeatureChips() {
    // Only the bypass chip passes a tint; chips appear in this call order.
    FeatureChip(stringResource(R.string.premium_chip_servers))
    FeatureChip(stringResource(R.string.premium_chip_bypass), tint = cyan)
    FeatureChip(stringResource(R.string.premium_chip_devices))
}
