/*
 * Shows GeneralScreen as a navigation destination, with its back action mapped to navigateUp on
 * the host controller.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.GeneralRoute(navController: NavHostController, entry: NavBackStackEntry, bottomBarInset: Dp) {
    // Bottom padding by bottomBarInset lifts the screen's content by the caller's inset; for
    // example, 56.dp leaves 56.dp free below it.
    com.belvofen.vpn.ui.settings.GeneralScreen(
        onBack = { navController.navigateUp() },
        modifier = Modifier.padding(bottom = bottomBarInset),
    )
}
