/*
 * Precomputes the metrics, stroke styles, gradient brushes and comet arcs for a circular hero
 * graphic, using only the CacheDrawScope's size and density. Building one instance inside a cache
 * block lets every layer share one centre and radius scale.
 */
package com.belvofen.vpn.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.draw.CacheDrawScope
import com.belvofen.vpn.ui.theme.Cyan
import com.belvofen.vpn.ui.theme.Lime
import com.belvofen.vpn.ui.theme.NeonGreenBright

internal class HeroGeometry(scope: CacheDrawScope) {
    // Every metric is derived from the draw scope's size and density.
    val dp = scope.density
    val center = Offset(scope.size.width / 2f, scope.size.height / 2f)
    /**
     * Half the shorter side, so every radius fits the canvas; on a 400×300 canvas r is 150 and
     * disc is 63.
     */
    val r = minOf(scope.size.width, scope.size.height) / 2f
    val disc = r * 0.42f

    /**
     * Stroke widths are in pixels, so multiplying by density gives lines of 1, 1.1, 1.5 and 1.6
     * dp.
     */
    val hairline = Stroke(width = dp)
    val shockStroke = Stroke(width = dp * 1.1f)
    val cometStroke = Stroke(width = dp * 1.5f, cap = StrokeCap.Round)
    val loaderStroke = Stroke(width = dp * 1.6f, cap = StrokeCap.Round)

    val bloomRadius = r * 0.80f
    val bloom = Brush.radialGradient(
        0.00f to Lime.copy(alpha = 0.22f),
        0.35f to Lime.copy(alpha = 0.10f),
        0.62f to Cyan.copy(alpha = 0.035f),
        1.00f to Color.Transparent,
        center = center,
        radius = bloomRadius,
    )

    val haloRadius = disc * 1.45f
    /**
     * The halo stays transparent until 0.62 × 1.45 ≈ 0.90 of disc and peaks at 0.69 × 1.45 ≈ 1.0
     * of disc. It therefore forms a thin ring on the disc edge that fades outward.
     */
    val halo = Brush.radialGradient(
        0.00f to Color.Transparent,
        0.62f to Color.Transparent,
        0.69f to Lime.copy(alpha = 0.26f),
        1.00f to Cyan.copy(alpha = 0.0f),
        center = center,
        radius = haloRadius,
    )

    /**
     * The gradient centre sits up and left of the disc centre, and its radius of 1.7 × disc places
     * the last stop beyond the disc.
     */
    val discFill = Brush.radialGradient(
        0.00f to Color(0xF512281A),
        0.55f to Color(0xF508140D),
        1.00f to Color(0xF5040A07),
        center = Offset(center.x - disc * 0.30f, center.y - disc * 0.45f),
        radius = disc * 1.7f,
    )

    val discGlowRadius = disc * 0.95f
    val discGlow = Brush.radialGradient(
        0.00f to Lime.copy(alpha = 0.16f),
        0.60f to Lime.copy(alpha = 0.05f),
        1.00f to Color.Transparent,
        center = center,
        radius = discGlowRadius,
    )

    /**
     * The rim gradient runs along the diagonal of the disc's bounding square, from top-left to
     * bottom-right.
     */
    val rim = Brush.linearGradient(
        0.00f to Lime.copy(alpha = 0.55f),
        0.50f to Lime.copy(alpha = 0.18f),
        1.00f to Cyan.copy(alpha = 0.45f),
        start = Offset(center.x - disc, center.y - disc),
        end = Offset(center.x + disc, center.y + disc),
    )

    /**
     * The two ring comets use RingRadius fractions of r and turn in opposite directions, while the
     * loader runs along the disc edge.
     */
    val limeComet = Comet(
        center = center, radius = r * RingRadius[1], sweep = 110f,
        clockwise = true, color = Lime, glowRadius = 5f * dp,
    )
    val cyanComet = Comet(
        center = center, radius = r * RingRadius[2], sweep = 80f,
        clockwise = false, color = Cyan, glowRadius = 5f * dp,
    )
    val loader = Comet(
        center = center, radius = disc, sweep = 90f, clockwise = true,
        color = NeonGreenBright, glowRadius = dp * 4f,
    )

    // Brand mark, placed just below the center and scaled to the canvas width.
    val mark = BrandMark.prepare(
        center = Offset(center.x, center.y + r * 0.01f),
        size = scope.size.width * 0.27f,
    )
}
