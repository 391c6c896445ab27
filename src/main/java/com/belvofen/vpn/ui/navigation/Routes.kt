/*
 * Defines the fixed set of navigation destinations. Each one is a singleton object that carries
 * the route string used to register and open its screen.
 */
package com.belvofen.vpn.ui.navigation

sealed class Routes(val route: String) {
    data object Home : Routes("home")
    data object Inbox : Routes("inbox")
    data object More : Routes("more")
    data object Earn : Routes("earn")
    data object Settings : Routes("settings")
    data object About : Routes("about")
    data object Privacy : Routes("privacy")
    data object Terms : Routes("terms")
    data object Stats : Routes("stats")
    data object Logs : Routes("logs")
    data object Diagnostics : Routes("diagnostics")
    data object General : Routes("general")
    data object Tunnel : Routes("tunnel")
    data object Premium : Routes("premium")
    data object Profiles : Routes("profiles")
    /**
     * Route strings are lowercase, with an underscore between words, as in "connection_check".
     */
    data object ConnectionCheck : Routes("connection_check")
}
