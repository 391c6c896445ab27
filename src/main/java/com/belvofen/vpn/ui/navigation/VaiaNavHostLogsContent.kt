/*
 * Shows the Logs destination with a Hilt view model for the current back-stack entry. Its back
 * callback is remembered per navController, so recompositions pass the same lambda that pops the
 * stack.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController

import com.belvofen.vpn.ui.more.LogsScreen

internal class VaiaNavHostLogsContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LogsScreen(onBack = androidx.compose.runtime.remember(navController) { { navController.popBackStack() } }, viewModel = hiltViewModel())
    }
}
