/*
 * Shows ProfilesScreen as a navigation destination, sending its home action through switchTab with
 * the Home route and padding its bottom by the given inset.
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
fun AnimatedContentScope.ProfilesRoute(
    navController: NavHostController,
    entry: NavBackStackEntry,
    bottomBarInset: Dp,
) {
    // Home is reached through switchTab with the controller rather than through navigateUp, unlike
    // the back actions of the other routes.
    com.belvofen.vpn.ui.profiles.ProfilesScreen(
        onHome = { switchTab(navController, Routes.Home.route) },
        modifier = Modifier.padding(bottom = bottomBarInset),
    )
}
