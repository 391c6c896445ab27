package com.belvofen.vpn.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.ui.AppResources

/*
 * Text styles of the app, all set in Manrope. Sizes are the app's small steps; tracking
 * (letter spacing) gives the labels their spaced-out look.
 */

/** Manrope, all 5 weights. */
// Every weight the styles below use (Normal through ExtraBold) has a file in this family.
val AppFont = FontFamily(
    Font(AppResources.font.manrope_regular, FontWeight.Normal),
    Font(AppResources.font.manrope_medium, FontWeight.Medium),
    Font(AppResources.font.manrope_semibold, FontWeight.SemiBold),
    Font(AppResources.font.manrope_bold, FontWeight.Bold),
    Font(AppResources.font.manrope_extrabold, FontWeight.ExtraBold),
)

/** Wordmark: 18sp, extrabold, tight tracking. */
val LogoStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, fontFamily = AppFont, letterSpacing = (-0.36).sp)
/** Wordmark sub-line. */
val LogoSubStyle = TextStyle(fontSize = 9.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFont, letterSpacing = 3.6.sp)
/** Screen titles. */
val ScreenTitleStyle = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFont, letterSpacing = 0.1.sp)
/** Status word. */
val StatusStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = AppFont, letterSpacing = 0.1.sp)
/** The connected-state timer. */
val TimerStyle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.ExtraBold, fontFamily = AppFont, letterSpacing = 0.sp)
/** Card primary line. */
val CardTitleStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFont)
/** Card secondary line. */
val CardSubtitleStyle = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Normal, fontFamily = AppFont)
/** Metric label. */
val MetricLabelStyle = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium, fontFamily = AppFont, letterSpacing = 1.sp)
/** Metric value. */
val MetricValueStyle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = AppFont)
/** Bottom-nav tab label. */
val TabLabelStyle = TextStyle(fontSize = 10.5.sp, fontWeight = FontWeight.Medium, fontFamily = AppFont, letterSpacing = 0.2.sp)
/** Segmented control labels. */
val SegmentLabelStyle = TextStyle(fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFont, letterSpacing = 0.8.sp)
/** Overlay/dialog title. */
val OverlayTitleStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = AppFont, letterSpacing = 3.sp)

/**
 * The app's typography: Manrope across every role.
 * TimerStyle, ScreenTitleStyle, CardTitleStyle, CardSubtitleStyle and MetricLabelStyle are
 * shared with the vals above, so editing one also changes its typography role.
 */
val VaiaTypography = Typography(
    displayLarge = TimerStyle,
    displayMedium = TextStyle(fontSize = 26.sp, fontWeight = FontWeight.Bold, fontFamily = AppFont),
    headlineLarge = ScreenTitleStyle,
    headlineMedium = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFont),
    titleLarge = CardTitleStyle,
    titleMedium = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, fontFamily = AppFont),
    bodyLarge = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Normal, fontFamily = AppFont),
    bodyMedium = CardSubtitleStyle,
    labelLarge = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFont),
    labelMedium = MetricLabelStyle,
)
