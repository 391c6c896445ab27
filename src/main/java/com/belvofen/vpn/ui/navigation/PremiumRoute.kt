/*
 * Shows PremiumScreen as a navigation destination, and its back action calls navigateUp on the
 * host controller.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.PremiumRoute(navController: NavHostController, entry: NavBackStackEntry) {
    com.belvofen.vpn.ui.settings.PremiumScreen(onBack = { navController.navigateUp() })
}
