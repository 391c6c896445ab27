/*
 * Places the tunnel screen in the nav graph; its back action switches to the Home tab instead of
 * popping the stack.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Same shape as ProfilesRoute: bottom padding clears the bottom bar, and onHome goes through
 * switchTab.
 */
@Composable
fun AnimatedContentScope.TunnelRoute(navController: NavHostController, entry: NavBackStackEntry, bottomBarInset: Dp) {
    // The modifier's bottom padding equals bottomBarInset, so the content ends above the bar.
    com.belvofen.vpn.ui.tunnel.TunnelScreen(
        onBack = { switchTab(navController, Routes.Home.route) },
        modifier = Modifier.padding(bottom = bottomBarInset),
    )
}
