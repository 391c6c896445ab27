package com.belvofen.vpn.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.MotionDurationScale
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.ui.theme.Cyan
import com.belvofen.vpn.ui.theme.Lime
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin

private const val DiscRatio = 0.42f
private const val MarkRatio = 0.27f
/**
 * Every period used with the clock divides 360 evenly (3.6 gives 100 cycles, 3.0 gives 120, 24
 * gives 15), so wrapping the clock here causes no visible jump.
 */
private const val HeroLoop = 360.0
private const val BreathPeriod = 3.6f
private const val ShockPeriod = 3.6f
private const val RipplePeriod = 3.0f

/** Clock rate: the idle base, with busy and live added on top. */
private const val SpeedIdle = 0.35f
private const val SpeedBusy = 2.05f
private const val SpeedLive = 0.65f

private const val TAU = 6.2831855f

private val Pale = Color(0xFFEAFFF4)

/**
 * Deterministic starfield in unit space; positions are scaled by the orb
 * radius at draw time.
 */
private val heroStars: Array<Star> = run {
    // Each period divides HeroLoop, so twinkling stays continuous across the clock wrap.
    val periods = floatArrayOf(2.4f, 3.0f, 3.6f, 4.0f, 4.5f, 5.0f, 6f)
    Array(26) { i ->
        val a = hash(i, seed = 1) * TAU
        // Stars sit between 0.5 and 0.98 of the unit radius.
        val d = 0.5f + hash(i, 2) * 0.48f
        val h = hash(i, 4)
        Star(
            x = cos(a) * d,
            y = sin(a) * d,
            radius = 0.45f + hash(i, 3) * 0.55f,
            alpha = 0.10f + h * h * 0.45f,
            color = when {
                // The i % 5 check runs first, so i = 0 is cyan; only 7, 14 and 21 are pale.
                i % 5 == 0 -> Cyan
                i % 7 == 0 -> Pale
                else -> Lime
            },
            period = periods[i % periods.size],
            phase = hash(i, 5) * TAU,
        )
    }
}

// Aurora bands: unit-space radius, colour and base alpha.
internal val RingRadius = floatArrayOf(0.555f, 0.695f, 0.835f, 0.975f)
/**
 * RingColor and RingAlpha are indexed by RingRadius.indices and must match its length.
 */
private val RingColor = arrayOf(Cyan, Lime, Cyan, Lime)
private val RingAlpha = floatArrayOf(0.20f, 0.15f, 0.11f, 0.075f)

/**
 * The animated orb hero: a starfield, aurora rings and two orbiting comets
 * around a disc that carries the brand mark. While live, shockwaves and a halo
 * are added; while working (and not yet live) the clock runs faster, the rings
 * ripple and a loader comet circles the disc.
 */
@Composable
fun PlanetHero(
    isLive: Boolean,                 // live: shockwaves, halo and a brighter orb
    working: Boolean,                // working: faster spin, ring ripple and the loader comet
    modifier: Modifier = Modifier,
    size: Dp = 223.dp,
) {
    val live = animateFloatAsState(if (isLive) 1f else 0f, tween(700), label = "live")
    // Busy drops to 0 once live, so the faster spin and loader hand over to the live effects.
    val busy = animateFloatAsState(if (working && !isLive) 1f else 0f, tween(450), label = "busy")

    val clock = rememberHeroClock(busy = busy, live = live)

    Spacer(
        modifier
            .size(size)
            .drawWithCache {
                // Geometry is rebuilt only when size changes; the clock is read inside
                // onDrawBehind, so each tick redraws without recomposing.
                val g = HeroGeometry(this)
                onDrawBehind { drawHero(clock.floatValue, busy.value, live.value, g) }
            },
    )
}

private fun DrawScope.drawHero(
    t: Float,
    busy: Float,                     // smoothed 0..1
    live: Float,                     // smoothed 0..1
    g: HeroGeometry,
) {
    // Idle gives 0.25, busy 0.65 and live 1.0; during a crossfade the sum is capped at 1.
    val intensity = (0.25f + 0.4f * busy + 0.75f * live).coerceAtMost(1f)
    // This rises from 0 at t = 0 to 1 at t = 1.8 and falls back by t = 3.6.
    val waveP = 0.5f - 0.5f * cos(TAU * t / BreathPeriod) // 0..1

    // 1 · stars
    drawStars(t, intensity, g)

    // 2 · bloom, breathing in size and brightness while live
    val bloomScale = 1f + 0.035f * waveP * live
    withTransform({ scale(bloomScale, bloomScale, pivot = g.center) }) {
        drawCircle(
            brush = g.bloom,
            radius = g.bloomRadius,
            center = g.center,
            alpha = (0.12f * waveP * live + (0.65f * intensity + 0.25f)).coerceAtMost(1f),
        )
    }

    // 3 · aurora rings
    drawRings(t, busy, intensity, g)

    // 4 · two comets orbiting in opposite directions
    drawComet(40f * t % 360f, 0.3f + 0.45f * intensity, g.limeComet, g, g.cometStroke)
    // The modulo of a negative value stays negative; a negative rotation is still the same angle.
    drawComet((180f - 24f * t) % 360f, 0.22f + 0.4f * intensity, g.cyanComet, g, g.cometStroke)

    // 5 · shockwaves and halo while live
    if (live > 0.01f) {
        drawShockwaves(t, live, g)
        drawCircle(
            brush = g.halo,
            radius = g.haloRadius,
            center = g.center,
            alpha = (0.75f + 0.25f * waveP) * live,
        )
    }

    // 6 · the disc: fill, glow and rim
    drawCircle(brush = g.discFill, radius = g.disc, center = g.center)
    drawCircle(
        brush = g.discGlow,
        radius = g.discGlowRadius,
        center = g.center,
        alpha = (0.2f * waveP * live + (0.65f * intensity + 0.35f)).coerceAtMost(1f),
    )
    drawCircle(
        brush = g.rim, radius = g.disc,
        center = g.center,
        alpha = 0.45f + 0.55f * intensity,
        style = g.hairline,
    )

    // 7 · loader comet while busy
    if (busy > 0.01f) {
        drawComet(150f * t % 360f, 0.9f * busy, g.loader, g, g.loaderStroke)
    }

    // 8 · brand mark inside the disc
    drawBrandMark(g.mark, 0.8f + 0.2f * intensity)
}

// ── aurora rings ─────────────────────────────────────────────────────────────────
private fun DrawScope.drawRings(t: Float, busy: Float, intensity: Float, g: HeroGeometry) {
    val u = t * TAU
    // the ring centres wander slowly, each by a little more than the one inside it
    val cx = sin(u / 18f)
    val cy = cos(u / 24f)
    // while busy a brightness pulse runs from the inner ring outwards
    val p = t / RipplePeriod
    for (i in RingRadius.indices) {
        // Each ring lags the one inside it by 0.16 of a period (0.48 clock seconds).
        val pi = p - i * 0.16f
        val f = pi - floor(pi)
        // The sixth power narrows the raised cosine into a short pulse: it is 1 at f = 0 and about
        // 0.016 at f = 0.25.
        val gauss = (cos(f * TAU) * 0.5f + 0.5f).pow(6) * busy
        drawCircle(
            color = RingColor[i],
            radius = g.r * RingRadius[i] * (1f + 0.02f * gauss),
            center = Offset(cx * (i + 1) * 0.5f * g.dp + g.center.x, cy * (i + 1) * 0.5f * g.dp + g.center.y),
            alpha = (RingAlpha[i] * (0.60f + 0.60f * intensity) + 0.22f * gauss).coerceAtMost(1f),
            style = g.hairline,
        )
    }
}

// ── shockwaves: two out-of-phase rings growing from the disc edge ───────────────────
private fun DrawScope.drawShockwaves(t: Float, live: Float, g: HeroGeometry) {
    for (i in 0 until 2) {
        // The half-period offset keeps one ring midway while the other starts.
        val p = i * 0.5f + t / ShockPeriod
        val u = p - floor(p) // 0→1 lifetime
        val col = if (i == 0) Lime else Cyan
        // grows from the disc edge out to 0.98 r while fading out
        val radius = g.disc + (g.r * 0.98f - g.disc) * u
        drawCircle(
            color = col, radius = radius, center = g.center,
            alpha = (1f - u).pow(1.8f) * 0.32f * live,
            style = g.shockStroke,
        )
    }
}

private fun DrawScope.drawComet(
    amount: Float,
    alpha: Float,
    comet: Comet,
    g: HeroGeometry,
    stroke: DrawStyle,
) {
    rotate(amount, pivot = g.center) {
        drawArc(
            brush = comet.brush,
            startAngle = comet.startAngle,
            sweepAngle = comet.sweep,
            useCenter = false,
            topLeft = comet.topLeft,
            size = comet.size,
            alpha = alpha,
            style = stroke,
        )
        drawCircle(comet.glow, comet.glowRadius, comet.head, alpha)
        drawCircle(Pale, 1.2f * g.dp, comet.head, alpha)
    }
}

// ── starfield ───────────────────────────────────────────────────────────────────────
private fun DrawScope.drawStars(t: Float, intensity: Float, g: HeroGeometry) {
    val twinAgg = 0.55f + 0.45f * intensity
    val drift = t % 360f // the whole field turns slowly with the clock

    rotate(drift, pivot = Offset(g.center.x, g.center.y)) {
        for (i in heroStars.indices) {
            val s = heroStars[i]
            // tw stays within 0.2 to 1.0.
            val tw = 0.6f + 0.4f * sin(TAU * t / s.period + s.phase)
            val x = g.center.x + s.x * g.r
            val y = g.center.y + s.y * g.r
            drawCircle(
                color = s.color,
                radius = s.radius * g.dp,
                center = Offset(x, y),
                alpha = s.alpha * tw * twinAgg,
            )
        }
    }
}

// ── shared helpers ─────────────────────────────────────────────────────────────────
@Composable
private fun rememberHeroClock(busy: State<Float>, live: State<Float>) =
    remember { mutableFloatStateOf(0f) }.also { clock ->
        // Advances the clock once per frame at a rate set by busy/live, wrapping at
        // HeroLoop; it holds still while the motion duration scale is 0.
        LaunchedEffect(Unit) {
            // With no scale in the context the clock always runs.
            val durationScale = coroutineContext[MotionDurationScale]
            var cycleSeconds = clock.floatValue.toDouble()
            // The first frame only sets the baseline, so the first step measures one real frame.
            var previousFrame = withFrameNanos { it }
            while (true) {
                val frame = withFrameNanos { it }
                // The 0.1 s cap stops a long pause from throwing the animation forward.
                val elapsed = ((frame - previousFrame).toDouble() / 1_000_000_000.0)
                    .coerceAtMost(0.1)
                // While animations are off the clock holds, but previousFrame still advances, so
                // there is no jump when they resume.
                if (durationScale == null || durationScale.scaleFactor != 0f) {
                    // The rate is 0.35 clock seconds per second when idle, 2.40 when busy and 1.0
                    // when live.
                    val rate = SpeedIdle + SpeedBusy * busy.value + SpeedLive * live.value
                    cycleSeconds = (cycleSeconds + elapsed * rate) % HeroLoop
                    clock.floatValue = cycleSeconds.toFloat()
                }
                previousFrame = frame
            }
        }
    }

/** Deterministic 2-D hash in [0,1) (seeded starfield, no per-frame RNG). */
private fun hash(i: Int, seed: Int): Float {
    // The fractional part of a large scaled sine spreads neighbouring indices apart.
    val h = sin((i + 1) * 127.1 + seed * 311.7) * 43758.5453
    return (h - floor(h)).toFloat()
}
