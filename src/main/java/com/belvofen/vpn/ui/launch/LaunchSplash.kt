/*
 * Shows the launch screen: a brand mark that fades and grows in over a glowing halo, where a dot
 * with a tail circles a faint ring, above the app name and a status line for the current launch
 * phase. The composable creates a one-shot reveal value (0 to 1) and two endless values, breathe
 * and orbit, and passes them each frame to drawHalo. drawHalo draws with geometry that SplashHalo
 * builds once per draw cache. Only the status text depends on phase; the animations run on
 * regardless of it.
 */
package com.belvofen.vpn.ui.launch

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.BrandMark
import com.belvofen.vpn.ui.components.BrandMarkImage
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.AppFont
import com.belvofen.vpn.ui.theme.Cyan
import com.belvofen.vpn.ui.theme.Lime
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary

private val StageSize = 240.dp

private val MarkWidth = 96.dp

/**
 * Mark opacity when the reveal starts; at progress 0.5 it is 0.7 + 0.3 × 0.5 = 0.85.
 */
private const val RevealFrom = 0.7f

private const val RevealMillis = 360

@Composable
internal fun LaunchSplash(phase: LaunchPhase, modifier: Modifier = Modifier) {
    // The reveal runs once. LaunchedEffect keyed on Unit starts it on first composition and does
    // not restart it when phase changes, and remember keeps its value across recompositions.
    val reveal = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        reveal.animateTo(1f, tween(RevealMillis, easing = FastOutSlowInEasing))
    }

    val transition = rememberInfiniteTransition(label = "splash")
    // Goes from 0 to 1 and back, 2.4 s each way, and drives the bloom's size and opacity.
    val breathe by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(2_400, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "breathe",
    )
    // Makes one full turn every 3.6 s at even speed and restarts from 0, so the orbit never
    // reverses.
    val orbit by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(3_600, easing = LinearEasing), RepeatMode.Restart),
        label = "orbit",
    )
    // This when is used as a value with no else branch, so each LaunchPhase needs its own entry
    // here.
    val status = when (phase) {
        LaunchPhase.Starting -> stringResource(R.string.splash_starting)
        LaunchPhase.CheckingAccount -> stringResource(R.string.splash_checking_account)
        LaunchPhase.Syncing -> stringResource(R.string.splash_syncing)
        LaunchPhase.AlmostReady -> stringResource(R.string.splash_almost_ready)
    }

    Box(
        modifier = modifier.fillMaxSize().background(AppBackgroundBrush),
    ) {
        Box(
            Modifier
                .align(Alignment.Center)
                .size(StageSize)
                .drawWithCache {
                    // The cache block runs again only when the stage size or a state read inside
                    // it changes. SplashHalo's brushes and offsets are therefore built once, while
                    // onDrawBehind reads the animated values on each draw.
                    val halo = SplashHalo(this)
                    onDrawBehind { drawHalo(this, halo, reveal.value, breathe, orbit) }
                },
            contentAlignment = Alignment.Center,
        ) {
            BrandMarkImage(
                modifier = Modifier
                    .size(MarkWidth, MarkWidth / BrandMark.AspectRatio)
                    .graphicsLayer {
                        // Reading reveal inside graphicsLayer updates only the layer on each
                        // frame. Alpha goes from 0.7 to 1 and scale from 0.92 to 1, so halfway
                        // through they are 0.85 and 0.96.
                        val progress = reveal.value
                        alpha = RevealFrom + (1f - RevealFrom) * progress
                        scaleX = 0.92f + 0.08f * progress
                        scaleY = scaleX
                    },
            )
        }
        // Lower half of the screen holds the name and the current phase
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.5f),
        ) {
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(start = 28.dp, top = 96.dp, end = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Tidewell",
                    color = TextPrimary,
                    fontSize = 27.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFont,
                    letterSpacing = (-0.6).sp,
                )
                Spacer(Modifier.height(8.dp))
                // Keyed on the resolved string, so the 220 ms crossfade runs when the displayed
                // text changes, not merely when phase does.
                Crossfade(targetState = status, animationSpec = tween(220), label = "phase") { text ->
                    Text(
                        text = text,
                        color = TextMuted,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFont,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Draws three layers from back to front: the breathing bloom, then the ring, then the rotating
 * tail and head. Each layer is scaled about the stage centre so it grows in place.
 */
private fun drawHalo(scope: DrawScope, halo: SplashHalo, reveal: Float, breathe: Float, orbit: Float) = with(scope) {
    // Brings every layer from 60% to full strength during the reveal.
    val intensity = 0.6f + 0.4f * reveal
    // The bloom grows by up to 4%, and its opacity runs from 0.8 to 1.0 of intensity. With the
    // reveal done and breathe at 0.5, scale is 1.02 and alpha is 0.9.
    val bloomScale = 1f + 0.04f * breathe
    withTransform({ scale(bloomScale, bloomScale, halo.center) }) {
        drawCircle(
            brush = halo.bloom,
            radius = halo.bloomRadius,
            center = halo.center,
            alpha = (0.8f + 0.2f * breathe) * intensity,
        )
    }
    // The ring layer settles from 96% to full size as the reveal finishes, and the tail and head
    // inside it share this scale.
    val ringScale = 0.96f + 0.04f * reveal
    withTransform({ scale(ringScale, ringScale, halo.center) }) {
        drawCircle(
            color = Cyan,
            radius = halo.ringRadius,
            center = halo.center,
            alpha = 0.13f * intensity,
            style = halo.ring,
        )
        // The arc covers −70° to 0° and the head sits at 0°, so the tail always ends at the head.
        // Turning the group by orbit − 60 puts the head at −60°, up and to the right with angles
        // running clockwise, when orbit is 0. The rotation also turns the tail's sweep gradient,
        // which keeps its bright end on the head.
        withTransform({ rotate(orbit - 60f, halo.center) }) {
            drawArc(
                brush = halo.tailBrush,
                startAngle = -70f,
                sweepAngle = 70f,
                useCenter = false,
                topLeft = Offset(halo.center.x - halo.ringRadius, halo.center.y - halo.ringRadius),
                size = Size(halo.ringRadius * 2, halo.ringRadius * 2),
                alpha = 0.55f * intensity,
                style = halo.tail,
            )
            // A dot of 1.3 dp radius at the ring's 0° point marks the head of the tail.
            drawCircle(
                color = Lime,
                radius = halo.dp * 1.3f,
                center = halo.head,
                alpha = 0.7f * intensity,
            )
        }
    }
}
