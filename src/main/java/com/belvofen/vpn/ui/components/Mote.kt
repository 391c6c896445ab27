package com.belvofen.vpn.ui.components

import androidx.compose.ui.graphics.Color

/** One drifting mote: its position, timing, length and color. */
private class Mote(
    val u: Float,
    val period: Float,
    val phase: Float,
    val length: Float,
    val color: Color,
)
