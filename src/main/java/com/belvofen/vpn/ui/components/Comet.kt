/*
 * Precomputes drawing data for an arc with a bright head and a fading tail, plus a radial halo at
 * the head. The constructor works out the arc's bounding box, start angle and sweep. It also
 * builds a sweep gradient whose brightest stops sit at angle 0 (3 o'clock), where the head is.
 * clockwise chooses which side of angle 0 the tail fades into.
 */
package com.belvofen.vpn.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal class Comet(center: Offset, radius: Float, sweep: Float, clockwise: Boolean, color: Color, glowRadius: Float) {
    val topLeft = Offset(center.x - radius, center.y - radius)
    val size = Size(radius * 2f, radius * 2f)
    val startAngle = if (clockwise) -sweep else 0f // SweepGradient starts at 3 o'clock, forward is clockwise
    val sweep = sweep
    val brush: Brush
    val head = Offset(center.x + radius, center.y) // comet head = gradient tail (start of arc: 3 o'clock)
    val glow: Brush
    val glowRadius = glowRadius

    init {
        val body = color.copy(alpha = 0.3f)
        // t is the sweep as a fraction of a full turn; a sweep of 90 gives t = 0.25.
        val t = sweep / 360f
        // In the clockwise case, the tail spans 1 − t to 1 (angles −sweep to 0). It runs from
        // transparent to body at 1 − 0.45t and to full color at 1; with t = 0.25, the stops fall
        // at 0.75, 0.8875 and 1.
        brush = if (clockwise) {
            Brush.sweepGradient(
                0f to color, 0.015f to Color.Transparent, (1f - t) to Color.Transparent,
                (1f - t * 0.45f) to body, 1f to color, center = center,
            )
        } else {
            // The counterclockwise case mirrors this: full color at 0, body at 0.45t, transparent
            // at t. The 0.985 to 1 stop returns to color, so the seam at 0 and 1 matches.
            Brush.sweepGradient(
                0f to color, (t * 0.45f) to body, t to Color.Transparent,
                0.985f to Color.Transparent, 1f to color, center = center,
            )
        }
        // The halo is centered on the head and fades from half-alpha color to transparent over
        // glowRadius.
        glow = Brush.radialGradient(
            colors = listOf(color.copy(alpha = 0.5f), Color.Transparent),
            center = head, radius = glowRadius,
        )
    }
}
