/*
 * Renders the About destination and gives it three callbacks that drive the shared
 * NavHostController. Back pops the stack, while the terms and privacy links push their routes on
 * top, so back from either returns here. The view model is obtained from Hilt for the current
 * back-stack entry.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController

import com.belvofen.vpn.ui.more.AboutScreen

internal class VaiaNavHostAboutContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AboutScreen(
            onBack = androidx.compose.runtime.remember(navController) { { navController.popBackStack() } },
            onOpenTerms = androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.Terms.route) } },
            onOpenPrivacy = androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.Privacy.route) } },
            model = hiltViewModel(),
        )
    }
}
