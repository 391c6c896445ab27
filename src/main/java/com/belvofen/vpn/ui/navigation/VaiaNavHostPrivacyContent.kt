/*
 * Shows the privacy legal document by passing the fixed key "privacy" to LegalDocumentScreen, with
 * the localized about_privacy string as its fallbackTitle. It also supplies a Hilt view model for
 * this entry and a back callback that pops the stack. Only the key and title differ from the Terms
 * destination.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController

import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.more.LegalDocumentScreen

internal class VaiaNavHostPrivacyContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LegalDocumentScreen(
            docKey = "privacy",
            fallbackTitle = stringResource(R.string.about_privacy),
            onBack = androidx.compose.runtime.remember(navController) { { navController.popBackStack() } },
            viewModel = hiltViewModel(),
        )
    }
}
