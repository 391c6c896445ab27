package com.belvofen.vpn.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/** A navigation tab bound to a route. */
data class NavTab(
    val route: String,
    val label: String,
    val icon: ImageVector,
)
