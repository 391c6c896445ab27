package com.belvofen.vpn.ui.more

import K.Dp
import K.dp
import K.sp
import M.Icon
import N0.FontWeight
import P.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.draw.drawBehind
import b0.Alignment
import b0.Modifier
import com.belvofen.vpn.ui.theme.borderSubtle
import com.belvofen.vpn.ui.theme.cardSubtitleStyle
import com.belvofen.vpn.ui.theme.cardTitleStyle
import com.belvofen.vpn.ui.theme.neonGreen
import com.belvofen.vpn.ui.theme.textMuted
import h0.Offset
import i0.Brush
import i0.Color
import i0.RectangleShape
import i0.StrokeCap
import k0.DrawScope
import o1.Canvas
import x.Box

// Shared panel shape, text styles and small drawing building blocks for the Info screens.

val InfoPanelShape = C.f_2.a(20)

val InfoTitleStyle = cardTitleStyle.copy(fontSize = 14.sp, fontWeight = FontWeight.k)

val InfoSubtitleStyle = cardSubtitleStyle.copy(fontSize = 11.sp)

val InfoValueStyle = cardTitleStyle.copy(fontSize = 21.sp, fontWeight = FontWeight.k)

/**
 * A small right-pointing chevron drawn on a Canvas.
 */
@Composable
fun InfoChevron(
    modifier: Modifier = Modifier,
    color: Color = textMuted,
    size: Dp = 15.dp,
) {
    Canvas(modifier = modifier.size(size)) {
        InfoChevronCanvas(color)
    }
}

private fun DrawScope.InfoChevronCanvas(color: Color) {
    // Stroke width is fixed in dp, so it does not grow or shrink with the size parameter.
    val stroke = 1.4.dp.toPx()
    val x = size.width * 0.34f
    val midX = size.width * 0.7f
    val midY = size.height * 0.5f
    // The two strokes meet at (0.7w, 0.5h) and return to x = 0.34w at 20% and 80% of the height;
    // on the default 15dp canvas that spans about 5.1dp to 10.5dp across.
    drawLine(start = Offset(x, size.height * 0.2f), end = Offset(midX, midY), color = color, strokeWidth = stroke, cap = StrokeCap.Round)
    drawLine(start = Offset(midX, midY), end = Offset(x, size.height * 0.8f), color = color, strokeWidth = stroke, cap = StrokeCap.Round)
}

/** A 1dp full-width divider in the subtle border color. */
@Composable
fun InfoDivider(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth(1f).height(1.dp).background(borderSubtle, RectangleShape))
}

/**
 * A glyph tile: the icon centered over a radial glow in the tint color.
 */
@Composable
fun InfoGlyph(
    icon: o0.e_2,
    modifier: Modifier = Modifier,
    size: Dp = 42.dp,
    iconSize: Dp = 20.dp,
    tint: Color = neonGreen,
) {
    Box(
        modifier = modifier
            .size(size)
            .drawBehind {
                // `this.size` is the draw area, not the `size` parameter
                val radius = this.size.minDimension * 0.5f
                // The glow radius is half the smaller side, so it reaches the tile edge: 21dp on
                // the default 42dp tile. It fades from 0.32 to 0.11 alpha and is clear at the rim.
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
        // With no content description, accessibility services skip the icon.
        Icon(icon, contentDescription = null, modifier = Modifier.size(iconSize), tint = tint)
    }
}
