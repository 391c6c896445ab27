/*
 * Draws the logo as a Compose element and wraps it in a tile. BrandMarkImage builds a Prepared
 * inside the drawWithCache block, so the paths and brushes are created there rather than on every
 * draw pass. drawBrandMark then paints each path with its paired brush. BrandTile draws a rounded
 * dark tile and fills 70% of it with the image.
 */
package com.belvofen.vpn.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.belvofen.vpn.ui.theme.BgDeep
import com.belvofen.vpn.ui.theme.NeonGreen
import kotlin.math.max
import kotlin.math.min

/**
 * The app's logo.
 *
 * @param tint a color for a monochrome logo (e.g. `LocalContentColor.current`); `null` draws the
 * original multi-colored gradient version.
 */
@Composable
fun BrandMarkImage(modifier: Modifier = Modifier, alpha: Float = 1f, tint: Color? = null) {
    Spacer(modifier.drawWithCache {
        // Fits the mark inside the layout box while keeping its aspect ratio; for a 200×100 box,
        // min(200, 100 × 1.0378) = 103.78, so the height is the limit.
        val markSize = min(size.width, size.height * BrandMark.AspectRatio)
        // max(1f, …) keeps the scale above zero when the layout has zero size.
        val prepared = BrandMark.prepare(size.center, max(1f, markSize), tint)
        onDrawBehind { drawBrandMark(prepared, alpha) }
    })
}

/**
 * Pairs paths and brushes by index, which requires both lists to have the same length, as prepare
 * produces.
 */
fun DrawScope.drawBrandMark(mark: BrandMark.Prepared, alpha: Float = 1f) {
    for (i in mark.paths.indices) {
        drawPath(mark.paths[i], mark.brushes[i], alpha = alpha)
    }
}

/**
 * Container for the logo: a rounded dark tile with a thin neon border; [glow] adds a neon halo.
 */
@Composable
fun BrandTile(size: Dp, modifier: Modifier = Modifier, glow: Boolean = false) {
    // The corner radius is 32% of the tile; a 48.dp tile gets 15.36.dp corners.
    val shape = RoundedCornerShape(0.32f * size)
    val glowModifier = if (glow) {
        // The glow comes before clip in the chain, so the tile's clip does not cut off the halo.
        Modifier.neonGlow(shape, NeonGreen, 0.9f, size * 0.22f)
    } else {
        Modifier
    }
    Box(
        modifier = modifier
            .then(glowModifier)
            .size(size)
            .clip(shape)
            .background(BgDeep)
            .border(1.dp, NeonGreen.copy(alpha = 0.35f), shape),
        contentAlignment = Alignment.Center,
    ) {
        // The logo takes 70% of the tile; a 48.dp tile holds a 33.6.dp mark.
        BrandMarkImage(modifier = Modifier.size(0.7f * size))
    }
}
