/*
 * Shows the Stats destination, which Home reaches by pushing its route. It uses a Hilt view model
 * scoped to its back-stack entry and a remembered back callback that pops the stack to return.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController

import com.belvofen.vpn.ui.more.StatsScreen

internal class VaiaNavHostStatsContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        StatsScreen(onBack = androidx.compose.runtime.remember(navController) { { navController.popBackStack() } }, model = hiltViewModel())
    }
}
