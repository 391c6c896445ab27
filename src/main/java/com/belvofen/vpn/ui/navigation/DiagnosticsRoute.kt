/*
 * Shows DiagnosticsScreen as a navigation destination and wires its back action to navigateUp on
 * the host controller.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.DiagnosticsRoute(navController: NavHostController, entry: NavBackStackEntry) {
    com.belvofen.vpn.ui.diagnostics.DiagnosticsScreen(onBack = { navController.navigateUp() })
}
