/*
 * Shows the Inbox destination with a back callback that pops the shared NavHostController. Its
 * bottom padding equals the caller-supplied bar inset, so content stays clear of that bar, and the
 * inset is fixed for each instance.
 */
package com.belvofen.vpn.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belvofen.vpn.ui.inbox.InboxScreen

internal class VaiaNavHostInboxContent(
    private val navController: NavHostController,
    private val bottomBarInset: Dp,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        InboxScreen(
            onNavigateBack = androidx.compose.runtime.remember(navController) { { navController.popBackStack() } },
            modifier = Modifier.padding(bottom = bottomBarInset),
        )
    }
}
