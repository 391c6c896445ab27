package com.belvofen.vpn.ui.components

import androidx.compose.ui.graphics.Color

/**
 * One orbit ellipse.
 *
 * @param major major-axis length
 * @param flatten flattening applied to the minor axis
 * @param tilt rotation of this orbit's major axis
 * @param color stroke color
 * @param alpha stroke opacity
 * @param degreesPerSecond spin speed
 */
private class Orbit(
    val major: Float,
    val flatten: Float,
    val tilt: Float,
    val color: Color,
    val alpha: Float,
    val degreesPerSecond: Float,
)
