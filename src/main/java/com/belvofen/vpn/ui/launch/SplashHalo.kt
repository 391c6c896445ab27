/*
 * Holds the halo's pixel geometry, stroke styles and gradients for one stage size. All of it is
 * computed from the CacheDrawScope's size and density, so drawHalo can reuse it on every frame
 * without rebuilding.
 */
package com.belvofen.vpn.ui.launch

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.StrokeCap
import com.belvofen.vpn.ui.theme.Cyan
import com.belvofen.vpn.ui.theme.Lime

internal class SplashHalo(scope: CacheDrawScope) {
    val dp: Float = scope.density
    val center: Offset = Offset(scope.size.width / 2, scope.size.height / 2)
    val bloomRadius: Float = 118f * dp
    val bloom: Brush = Brush.radialGradient(
        0f to Lime.copy(alpha = 0.20f),
        0.42f to Lime.copy(alpha = 0.07f),
        0.75f to Cyan.copy(alpha = 0.02f),
        1f to Color.Transparent,
        center = center,
        radius = bloomRadius,
    )
    val ringRadius: Float = 74f * dp
    val ring: Stroke = Stroke(width = dp)
    val tail: Stroke = Stroke(width = 1.3f * dp, cap = StrokeCap.Round)
    /**
     * Stops are fractions of a turn, counted clockwise from 0°. 0.806 is about 290°, which equals
     * −70°, the start of the tail arc. The arc therefore fades from clear there to 30% near 329°
     * and full Lime at 360°, then drops back to clear within about 5° past the head.
     */
    val tailBrush: Brush = Brush.sweepGradient(
        // Opaque at 0°, the head's angle, fading in over the stretch just before it
        0f to Lime,
        0.015f to Color.Transparent,
        0.806f to Color.Transparent,
        0.914f to Lime.copy(alpha = 0.30f),
        1f to Lime,
        center = center,
    )
    val head: Offset = Offset(center.x + ringRadius, center.y)
}
