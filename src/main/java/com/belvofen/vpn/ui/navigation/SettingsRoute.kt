/*
 * Places the settings screen in the nav graph and routes its four sub-page callbacks to the More,
 * About, General and Premium routes.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * These callbacks push with navigate rather than switchTab, so each sub-page stacks on Settings
 * and navigateUp there comes back here.
 */
@Composable
fun AnimatedContentScope.SettingsRoute(navController: NavHostController, entry: NavBackStackEntry, bottomBarInset: Dp) {
    // onOpenExtra leads to the Premium route. The padding keeps the last row above the bottom bar,
    // and hiltViewModel ties the model to this back-stack entry.
    com.belvofen.vpn.ui.settings.SettingsScreen(
        onOpenMore = { navController.navigate(Routes.More.route) },
        onOpenAbout = { navController.navigate(Routes.About.route) },
        onOpenGeneral = { navController.navigate(Routes.General.route) },
        onOpenExtra = { navController.navigate(Routes.Premium.route) },
        modifier = Modifier.padding(bottom = bottomBarInset),
        vm = hiltViewModel(),
    )
}
