/*
 * Renders the Home destination and wires its callbacks to navigation, the VPN permission flow and
 * the sync state supplied by the caller. Servers and Settings go through switchTab, while Stats,
 * Premium, Inbox, Earn and Diagnostics push routes onto the stack. The VPN callback checks the
 * prepare intent. It then either launches the system dialog through the caller's launcher or tells
 * the shared HomeViewModel that permission is held. The offline flag and the retry callback pass
 * straight through to HomeScreen.
 */
package com.belvofen.vpn.ui.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belvofen.vpn.ui.diagnostics.isDebuggableBuild
import com.belvofen.vpn.ui.home.HomeScreen
import com.belvofen.vpn.ui.home.HomeViewModel
import com.belvofen.vpn.vpn.VpnControllerImpl

/**
 * Every input is fixed when the class is constructed, so HomeScreen only sees a new offline flag,
 * inset or view model if the caller builds a new instance.
 */
internal class VaiaNavHostHomeContent(
    private val navController: NavHostController,
    private val vpnController: VpnControllerImpl,
    private val vpnPermissionLauncher: ActivityResultLauncher<Intent>,
    private val homeViewModel: HomeViewModel,
    private val activity: Activity,
    private val context: Context,
    private val syncOffline: Boolean,
    private val onRetrySync: () -> Unit,
    private val bottomBarInset: Dp,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Servers reuses the Profiles tab through switchTab rather than a plain navigate, unlike
        // Stats on the next line, which is pushed as a detail route.
        val onNavigateToProfiles = androidx.compose.runtime.remember(navController) { { switchTab(navController, Routes.Profiles.route) } }
        val onNavigateToStats = androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.Stats.route) } }
        // The permission callback is keyed on every value it captures, so a changed controller,
        // launcher, view model or activity yields a new lambda. Diagnostics gets a no-op outside
        // debuggable builds.
        HomeScreen(
            onOpenServers = onNavigateToProfiles,
            onOpenStats = onNavigateToStats,
            onVpnPermissionNeeded = androidx.compose.runtime.remember(vpnController, vpnPermissionLauncher, homeViewModel, activity) {
                {
                    // Ask for the system VPN permission first; without a prepare intent it is already granted.
                    val intent = vpnController.prepareIntent()
                    // The launcher's result goes to whatever callback registered it, not to this
                    // code. Only the already-granted branch reaches the view model here, and it
                    // passes the activity along.
                    if (intent != null) vpnPermissionLauncher.launch(intent)
                    else homeViewModel.onVpnPermissionGranted(activity)
                }
            },
            onOpenDiagnostics = if (context.isDebuggableBuild()) androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.Diagnostics.route) } } else { {} },
            onOpenPremium = androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.Premium.route) } },
            onOpenInbox = androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.Inbox.route) } },
            onOpenSettings = androidx.compose.runtime.remember(navController) { { switchTab(navController, Routes.Settings.route) } },
            onOpenEarn = androidx.compose.runtime.remember(navController) { { navController.navigate(Routes.Earn.route) } },
            backendUnavailable = syncOffline,
            onRetryConnect = onRetrySync,
            viewModel = homeViewModel,
            bottomBarInset = bottomBarInset,
        )
    }
}
