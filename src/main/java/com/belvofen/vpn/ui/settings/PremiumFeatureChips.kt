/*
 * Adds three feature chips, each labelled from a string resource, to whatever flow row calls it,
 * in the order written.
 */
package com.belvofen.vpn.ui.settings

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.FeatureChip
import com.belvofen.vpn.ui.theme.Cyan

/**
 * FlowRowScope is marked experimental, so using it as the receiver needs this opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.PremiumFeatureChips() {
    FeatureChip(stringResource(R.string.premium_chip_servers))
    FeatureChip(stringResource(R.string.premium_chip_bypass), dotColor = Cyan)
    FeatureChip(stringResource(R.string.premium_chip_devices))
}
