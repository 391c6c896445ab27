/*
 * Defines the app's colour constants, a dark Material colour scheme and the VaiaTheme composable.
 * VaiaTheme wraps content in MaterialTheme, then overrides density and provides an app background
 * brush. Composables read the brush through AppBackgroundBrush, and outside VaiaTheme the local
 * falls back to MeshBackgroundBrush.
 */
package com.belvofen.vpn.ui.theme

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

const val DesignWidthDp = 360f

val Lime = Color(0xFFB8FF2E)
val LimeDark = Color(0xFF7DCC1A)
val Cyan = Color(0xFF3DFFC8)
val OnAccent = Color(0xFF061208)

val NeonGreen = Lime
val NeonGreenBright = Color(0xFFD6FF85)
val NeonGreenSoft = LimeDark
val NeonGreenDeep = Color(0xFF3D6A0C)
val NeonGreenInk = OnAccent

val BgRoot = Color(0xFF030806)
val BgDeep = Color(0xFF020503)
val BgElevated = Color(0xFF07100B)

val SurfaceCard = Color(0xFF09140D)
val SurfaceGlass = Color(0xFF07110B)
val SurfaceGlassTop = Color(0xFF0B1810)
val SurfaceInset = Color(0xFF060D09)

val BorderSubtle = Color(0x14FFFFFF)
val BorderGlass = Color(0x14FFFFFF)
val BorderNeon = Color(0x2BA3FF00)

val TextPrimary = Color(0xFFEEF8EA)
val TextSecondary = Color(0xFFB3C7B6)
val TextMuted = Color(0xFF8AA88F)

val Danger = Color(0xFFFF6B6B)
val Warning = Color(0xFFFFB020)

val AccentWash = Color(0x12B8FF2E)
val AccentWashStrong = Color(0x2EB8FF2E)

val AccentGradient = Brush.horizontalGradient(
    colors = listOf(NeonGreen, Color(0xFF6FF08A), Cyan),
)

private val DarkColors = darkColorScheme(
    primary = NeonGreen,
    onPrimary = NeonGreenInk,
    primaryContainer = NeonGreenDeep,
    onPrimaryContainer = TextPrimary,
    secondary = Cyan,
    onSecondary = NeonGreenInk,
    background = BgRoot,
    onBackground = TextPrimary,
    surface = BgElevated,
    onSurface = TextPrimary,
    surfaceVariant = SurfaceInset,
    onSurfaceVariant = TextSecondary,
    surfaceTint = NeonGreen,
    error = Danger,
    onError = TextPrimary,
    outline = BorderSubtle,
)

private val AmoledBackgroundBrush = Brush.verticalGradient(
    0f to Color.Black,
    1f to Color.Black,
)

/**
 * This is a static local, so changing the provided brush recomposes the whole wrapped content
 * rather than only the places that read it.
 */
private val LocalAppBackground = staticCompositionLocalOf<Brush> { MeshBackgroundBrush }

@Composable
fun VaiaTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Scales density so layouts designed for DesignWidthDp fill the actual screen width.
    val scale = density.density * configuration.screenWidthDp.toFloat() / DesignWidthDp
    // Font scale is fixed at 1, so the system font-size setting does not enlarge text inside this
    // theme.
    val designDensity = Density(scale, 1f)
    val background = if (darkTheme) AmoledBackgroundBrush else MeshBackgroundBrush
    // Both branches use the dark scheme. darkTheme only swaps in pure black, for both the scheme
    // background and the background brush.
    val colors = if (darkTheme) DarkColors.copy(background = Color.Black) else DarkColors
    MaterialTheme(
        colorScheme = colors,
        typography = VaiaTypography,
    ) {
        CompositionLocalProvider(
            LocalDensity provides designDensity,
            LocalAppBackground provides background,
            content = content,
        )
    }
}

val AppBackgroundBrush: Brush
    @Composable get() = LocalAppBackground.current
