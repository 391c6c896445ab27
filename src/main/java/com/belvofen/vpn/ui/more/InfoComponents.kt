/*
 * Holds the shared look of the Info screens: a rounded panel shape, three text styles and three
 * composables (a chevron, a divider and an icon tile). Each style copies a theme card style and
 * overrides only its size and weight. Each composable takes the caller's modifier first and then
 * adds its own size. No state is shared, so each piece draws on its own.
 */
package com.belvofen.vpn.ui.more

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.ui.theme.BorderSubtle
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.TextMuted

// Shared panel shape, text styles and small drawing building blocks for the Info screens.

val InfoPanelShape = RoundedCornerShape(20)

/**
 * Only the font size and weight change, so any other change to CardTitleStyle in the theme also
 * reaches this style.
 */
val InfoTitleStyle = CardTitleStyle.copy(fontSize = 14.sp, fontWeight = FontWeight.SemiBold)

val InfoSubtitleStyle = CardSubtitleStyle.copy(fontSize = 11.sp)

/**
 * Shares the title base but at 21sp, so values stand out above the 14sp titles.
 */
val InfoValueStyle = CardTitleStyle.copy(fontSize = 21.sp, fontWeight = FontWeight.SemiBold)

/**
 * A small right-pointing chevron drawn on a Canvas.
 */
@Composable
fun InfoChevron(
    modifier: Modifier = Modifier,
    color: Color = TextMuted,
    size: Dp = 15.dp,
) {
    // The size parameter sets the canvas, and the drawing scales to fit it.
    Canvas(modifier = modifier.size(size)) {
        InfoChevronCanvas(color)
    }
}

/**
 * All points are fractions of the canvas. At the default 15dp, both arms start at x = 5.1dp (y =
 * 3dp and y = 12dp) and meet at the tip (10.5dp, 7.5dp).
 */
private fun DrawScope.InfoChevronCanvas(color: Color) {
    // Turned into pixels on every draw, so the line stays 1.4dp thick at any density and any size.
    val stroke = 1.4.dp.toPx()
    val x = size.width * 0.34f
    val midX = size.width * 0.7f
    val midY = size.height * 0.5f
    // Round caps where the two arms meet at (midX, midY) give the chevron a soft point.
    drawLine(start = Offset(x, size.height * 0.2f), end = Offset(midX, midY), color = color, strokeWidth = stroke, cap = StrokeCap.Round)
    drawLine(start = Offset(midX, midY), end = Offset(x, size.height * 0.8f), color = color, strokeWidth = stroke, cap = StrokeCap.Round)
}

/** A 1dp full-width divider in the subtle border color. */
@Composable
fun InfoDivider(modifier: Modifier = Modifier) {
    // The caller's modifier comes before the width and height, so padding passed in lies outside
    // the 1dp line.
    Box(modifier = modifier.fillMaxWidth(1f).height(1.dp).background(BorderSubtle, RectangleShape))
}

/**
 * A glyph tile: the icon centered over a radial glow in the tint color.
 */
@Composable
fun InfoGlyph(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    size: Dp = 42.dp,
    iconSize: Dp = 20.dp,
    tint: Color = NeonGreen,
) {
    // drawBehind paints before the content, so the glow sits under the Icon.
    Box(
        modifier = modifier
            .size(size)
            .drawBehind {
                // `this.size` is the draw area, not the `size` parameter
                val radius = this.size.minDimension * 0.5f
                // The radius is half the shorter side, so the circle stays inside a box that is
                // not square. With the default 42dp it is 21dp. The three colours are spread
                // evenly, so alpha falls from 0.32 at the centre to 0.11 halfway out and to clear
                // at the edge.
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            tint.copy(alpha = 0.32f),
                            tint.copy(alpha = 0.11f),
                            Color.Transparent,
                        ),
                        center = center,
                        radius = radius,
                    ),
                    radius = radius,
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // A null contentDescription marks the icon as decorative for accessibility services.
        Icon(icon, contentDescription = null, modifier = Modifier.size(iconSize), tint = tint)
    }
}
