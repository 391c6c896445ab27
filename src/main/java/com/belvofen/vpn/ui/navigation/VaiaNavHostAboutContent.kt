package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belvofen.vpn.ui.more.AboutScreen

/**
 * About destination. Terms and Privacy are pushed above it, so their back action returns here when
 * they were opened from this screen.
 */
internal class VaiaNavHostAboutContent(
    private val navController: NavHostController,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AboutScreen(
            onNavigateBack = androidx.compose.runtime.remember(navController) { { navController.popBackStack() } },
            onNavigateToTerms = androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.Terms.route) } },
            onNavigateToPrivacy = androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.Privacy.route) } },
        )
    }
}
