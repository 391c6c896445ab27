/*
 * Renders the More destination, padded above the bottom bar. Its Logs and Connection Check links
 * push those routes onto the shared NavHostController.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belvofen.vpn.ui.more.MoreScreen

internal class VaiaNavHostMoreContent(
    private val navController: NavHostController,
    private val bottomBarInset: Dp,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MoreScreen(
            // Falls back to the Home tab when there is nothing to pop.
            onNavigateBack = androidx.compose.runtime.remember(navController) { { if (!navController.popBackStack()) switchTab(navController, Routes.Home.route) } },
            onNavigateToLogs = androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.Logs.route) } },
            onNavigateToConnectionCheck = androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.ConnectionCheck.route) } },
            modifier = Modifier.padding(bottom = bottomBarInset),
        )
    }
}
