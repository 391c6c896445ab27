/*
 * Places the connection check screen in the nav graph with a Hilt view model, and maps its back
 * action to navigateUp.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Takes no bottomBarInset, so no bottom padding is applied; back pops via navigateUp.
 */
@Composable
fun AnimatedContentScope.DiagnosticsChecksRoute(
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    // hiltViewModel resolves against the current back-stack entry, so the model lives until this
    // destination is popped.
    com.belvofen.vpn.ui.diagnostics.ConnectionCheckScreen(onBack = { navController.navigateUp() }, model = hiltViewModel())
}
