package com.belvofen.vpn.ui.theme

import android.graphics.ComposeShader
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.Shader
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.toArgb

/**
 * Background mesh: two soft colour fields (cyan top-right, lime lower-left) screen-blended over a
 * radial base that runs from [BgDeep] in the centre to [BgRoot] at the edges.
 * The colours are the theme's own tokens, so the mesh always matches the palette.
 */
internal object MeshBackgroundBrush : ShaderBrush() {
    override fun createShader(size: Size): Shader {
        val w = size.width.coerceAtLeast(1f)
        val h = size.height.coerceAtLeast(1f)
        val reach = maxOf(w, h)

        // The lower-left field is slightly smaller and fainter (radius 0.5 of reach, peak 0.05)
        // than the top-right one (0.55, 0.085). With w 1080 and h 2400, reach is 2400, so the
        // top-right field sits at (842.4, 144) with radius 1320.
        val topRight = field(Cyan, w * 0.78f, h * 0.06f, reach * 0.55f, 0.085f)
        val lowerLeft = field(Lime, w * 0.08f, h * 0.52f, reach * 0.5f, 0.05f)
        // Base: radial descent from BgDeep at the centre to BgRoot at the edges.
        val pool = RadialGradient(
            w / 2f, h / 2f, reach,
            intArrayOf(BgDeep.toArgb(), BgRoot.toArgb()),
            null, Shader.TileMode.CLAMP,
        )

        // Three layers, Screen-blended so the colour fields lift a base that is already dark.
        return ComposeShader(
            ComposeShader(pool, lowerLeft, PorterDuff.Mode.SCREEN),
            topRight, PorterDuff.Mode.SCREEN,
        )
    }

    /** A radial field fading from the colour at the given alpha to fully transparent. */
    private fun field(colour: Color, centerX: Float, centerY: Float, radius: Float, peak: Float): Shader =
        RadialGradient(
            centerX, centerY, radius,
            intArrayOf(colour.copy(alpha = peak).toArgb(), Color.Transparent.toArgb()),
            null, Shader.TileMode.CLAMP,
        )
}
