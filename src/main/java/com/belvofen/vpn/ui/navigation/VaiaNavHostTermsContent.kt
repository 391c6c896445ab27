package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belvofen.vpn.ui.R
import com.belvofen.vpn.ui.more.LegalDocumentScreen

/**
 * Terms destination. The "terms" asset path picks which legal document LegalDocumentScreen shows,
 * with a localized title. Back is a plain pop.
 */
internal class VaiaNavHostTermsContent(
    private val navController: NavHostController,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LegalDocumentScreen(
            assetPath = "terms",
            title = stringResource(R.string.about_terms),
            onNavigateBack = androidx.compose.runtime.remember(navController) { { navController.popBackStack() } },
        )
    }
}
