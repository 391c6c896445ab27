/*
 * Builds the app's root Compose screen: a NavHost holding every route over a full-screen
 * background, with the bottom tab bar drawn on top of it. VaiaNavHost looks up the VPN controller
 * through the application's Hilt entry point and syncs it once. It shares that controller, one
 * HomeViewModel and a VPN-permission launcher with the Home route and the bar check. The
 * launcher's result goes through vpnPermissionResult, which tells the view model only on approval.
 * Tab taps go through switchTab, which keeps the start route at the bottom of the back stack.
 */
package com.belvofen.vpn.ui.navigation

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Hub
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.BottomBarHeight
import com.belvofen.vpn.ui.components.NavTab
import com.belvofen.vpn.ui.components.VaiaBottomBar
import com.belvofen.vpn.ui.diagnostics.isDebuggableBuild
import com.belvofen.vpn.ui.earn.EarnScreen
import com.belvofen.vpn.ui.home.HomeViewModel
import com.belvofen.vpn.ui.theme.BgRoot
import dagger.hilt.android.EntryPointAccessors

@Composable
fun VaiaNavHost(
    navController: NavHostController = rememberNavController(),
    preferDark: Boolean = false,
    onBack: () -> Unit = {},
    syncOffline: Boolean = false,
    onRetrySync: () -> Unit = {},
) {
    // The cast requires the composition's context to be an Activity; any other context throws
    // ClassCastException here.
    val activity = LocalContext.current as Activity
    // remember with no keys runs the entry-point lookup once while this host stays in composition,
    // so recompositions reuse the same controller.
    val vpnController = remember {
        activity.applicationContext.let { appContext ->
            EntryPointAccessors.fromApplication(
                appContext,
                VpnControllerEntryPoint::class.java,
            ).vpnController()
        }
    }
    // Obtained outside any route, so it comes from the owner around the host rather than from a
    // back stack entry, and the Home route and the bottom-bar check below read this same instance.
    val homeViewModel: HomeViewModel = hiltViewModel()
    // Keyed on Unit, so the sync starts once when the host enters composition and is not repeated
    // on recomposition.
    LaunchedEffect(Unit) {
        vpnController.sync()
    }
    // The launcher is registered on every composition before any route uses it; the Home content
    // receives it to start the VPN permission activity.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        vpnPermissionResult(homeViewModel, activity, result)
    }
    val startDestination = Routes.Home.route
    // Rebuilt on each composition because the labels come from string resources; the list order is
    // the order of the tabs in the bar.
    val tabs = listOf(
        NavTab(Routes.Home.route, stringResource(R.string.nav_home), Icons.Outlined.Home),
        NavTab(Routes.Profiles.route, stringResource(R.string.nav_servers), Icons.Outlined.Dns),
        NavTab(Routes.Tunnel.route, stringResource(R.string.nav_tunnel), Icons.Outlined.Hub),
        NavTab(Routes.Settings.route, stringResource(R.string.nav_settings), Icons.Outlined.Settings),
    )
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    // Room the screens leave free for the bottom bar and the navigation bar inset
    val navigationBars = WindowInsets.navigationBars
    // Example: a navigation bar inset of 48 px at density 2.0 becomes 24.dp, which is added to
    // BottomBarHeight.
    val bottomPadding = BottomBarHeight + with(LocalDensity.current) { navigationBars.getBottom(this).toDp() }
    // Only the routes matter for the membership test below, and they do not depend on the labels,
    // so the set is built once.
    val tabRoutes = remember { tabs.map { it.route }.toSet() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(BgRoot),
    ) {
        // Default transitions: entering fades in over 240 ms while scaling up from 98%, and other
        // moves fade over 180 to 220 ms.
        NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = Modifier.fillMaxSize(),
        enterTransition = { fadeIn(tween(240)) + scaleIn(tween(240), initialScale = 0.98f) },
        exitTransition = { fadeOut(tween(180)) },
        popEnterTransition = { fadeIn(tween(220)) },
        popExitTransition = { fadeOut(tween(180)) },
    ) {
        composable(Routes.Home.route) {
            // The content helper returns a composable lambda, which is invoked at once with this
            // destination's animated scope and back stack entry.
            VaiaNavHostHomeContent(navController, vpnController, permissionLauncher, homeViewModel, activity, activity, syncOffline, onRetrySync, bottomPadding)(this, it)
        }
        composable(Routes.Inbox.route) {
            VaiaNavHostInboxContent(navController, bottomPadding)(this, it)
        }
        // On a non-debuggable build this destination is never added to the graph, so navigating to
        // its route throws IllegalArgumentException.
        if (activity.isDebuggableBuild()) {
            composable(Routes.Diagnostics.route) {
                DiagnosticsRoute(navController, it)
            }
        }
        composable(Routes.ConnectionCheck.route) {
            DiagnosticsChecksRoute(navController, it)
        }
        composable(Routes.Profiles.route) {
            ProfilesRoute(navController, it, bottomPadding)
        }
        composable(Routes.Tunnel.route) {
            TunnelRoute(navController, it, bottomPadding)
        }
        composable(Routes.Settings.route) {
            SettingsRoute(navController, it, bottomPadding)
        }
        composable(Routes.General.route) {
            GeneralRoute(navController, it, bottomPadding)
        }
        composable(Routes.Premium.route) {
            PremiumRoute(navController, it)
        }
        composable(Routes.Earn.route) {
            // Back pops just this entry, while onPremium pushes Premium on top of Earn.
            EarnScreen(onBack = { navController.popBackStack() }, onPremium = { navController.navigate(Routes.Premium.route) })
        }
        // More slides in from a third of its width and, when popped, slides back out by a third,
        // overriding the host defaults.
        composable(
            Routes.More.route,
            enterTransition = { slideInHorizontally(tween(260)) { it / 3 } + fadeIn(tween(260)) },
            exitTransition = { fadeOut(tween(160)) },
            popExitTransition = { slideOutHorizontally(tween(220)) { it / 3 } + fadeOut(tween(220)) },
        ) {
            VaiaNavHostMoreContent(navController, bottomPadding)(this, it)
        }
        composable(Routes.Logs.route) {
            VaiaNavHostLogsContent(navController)(this, it)
        }
        composable(Routes.About.route) {
            VaiaNavHostAboutContent(navController)(this, it)
        }
        composable(Routes.Terms.route) {
            VaiaNavHostTermsContent(navController)(this, it)
        }
        composable(Routes.Privacy.route) {
            VaiaNavHostPrivacyContent(navController)(this, it)
        }
        // Stats grows from 96% on entry and shrinks back to 96% when popped.
        composable(
            Routes.Stats.route,
            enterTransition = { fadeIn(tween(240)) + scaleIn(tween(240), initialScale = 0.96f) },
            popExitTransition = { fadeOut(tween(180)) + scaleOut(tween(180), targetScale = 0.96f) },
        ) {
            VaiaNavHostStatsContent(navController)(this, it)
        }
        }
        val homeUiState by homeViewModel.uiState.collectAsState()
        // True only while a fresh connection is in progress on Home; during a server switch, or on
        // any other route, the bar stays.
        val vpnIsConnecting = homeUiState.session.connectionState == ConnectionState.CONNECTING &&
            !homeUiState.session.switching &&
            currentRoute == Routes.Home.route
        // Drawn after the NavHost in the same Box, so the bar sits above the screens. It shows
        // only on the four tab routes and hides while Home is connecting.
        if (currentRoute in tabRoutes && !vpnIsConnecting) {
            VaiaBottomBar(
                tabs = tabs,
                selectedRoute = currentRoute,
                onTab = { route -> switchTab(navController, route) },
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}

private fun vpnPermissionResult(
    homeViewModel: HomeViewModel,
    activity: Activity,
    result: ActivityResult,
) {
    // A cancelled or refused request is ignored, so the view model hears only of a granted
    // permission.
    if (result.resultCode == Activity.RESULT_OK) {
        homeViewModel.onVpnPermissionGranted(activity)
    }
}

internal fun switchTab(navController: NavHostController, route: String) {
    // Tapping the tab already shown does nothing, so its screen is not rebuilt.
    if (navController.currentDestination?.route == route) return
    navController.navigate(route) {
        // Everything above the start destination is popped before the push, and with saveState and
        // restoreState false, each switch builds the tab afresh. Example: Home, Settings, General,
        // then tapping Tunnel leaves Home, Tunnel.
        popUpTo(navController.graph.findStartDestination().id) {
            saveState = false
        }
        // Keeps a second copy of the target from being pushed when it is already on top after the
        // pop, as happens when tapping Home.
        launchSingleTop = true
        restoreState = false
    }
}
