package com.belvofen.vpn.ui.components

import androidx.compose.ui.graphics.Color

/** Звезда фона с личной яркостью (alpha), периодом (period) и фазой (phase) мерцания. */
internal class Star(
    val x: Float,
    val y: Float,
    val radius: Float,
    val alpha: Float,
    val color: Color,
    val period: Float,
    val phase: Float,
)
