/*
 * Draws an animated dotted globe on a pedestal. A linear clock runs from 0 to 60 seconds and
 * repeats; it drives the spin, the pulses, the particles and the comet heads on the route arcs.
 * Each frame, drawGlobeScene paints the layers back to front by calling the helpers below in a
 * fixed order. Each layer reads and overwrites the preallocated buffers held by one GlobeScene.
 * Points are spun about the vertical axis and then tilted by a fixed angle. A projected z above 0
 * faces the viewer, and screen y is the model y negated around the globe centre. The land and sea
 * lattice is computed once, off the main thread, and shared.
 */
package com.belvofen.vpn.ui.components

import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.ui.theme.Cyan
import com.belvofen.vpn.ui.theme.Lime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Surface lattice of the globe, built once on first use. */
internal val surfaceDots = lazy { computeSurfaceDots() }

/**
 * Spinning dotted globe over a holographic base. [progress] reveals the route arcs
 * one after another and fills the band under the base.
 */
@Composable
fun HologramGlobe(
    progress: Float,
    modifier: Modifier = Modifier,
    size: Dp = 260.dp,
) {
    // seconds rises linearly from 0 to GlobeLoop over 60000 ms, so it tracks real seconds modulo
    // 60. Each period used below divides 60 evenly (for example 60 / 2.5 = 24), so the wrap back
    // to 0 does not jump.
    val transition = rememberInfiniteTransition(label = "globe")
    val seconds by transition.animateFloat(
        initialValue = 0f,
        targetValue = GlobeLoop,
        animationSpec = infiniteRepeatable(tween(durationMillis = 60000, easing = LinearEasing)),
        label = "clock",
    )
    // The draw lambda reads this State instead of the captured parameter, so a new progress value
    // only redraws and does not rebuild the cached scene.
    val currentProgress by rememberUpdatedState(progress)
    // If an earlier globe already built the lattice, the first frame shows dots at once. Otherwise
    // it starts as null and the sphere is drawn without dots.
    val shared = if (surfaceDots.isInitialized()) surfaceDots.value else null
    val dots by produceState(shared) {
        // The lattice is built on Dispatchers.Default. Kotlin's default lazy is synchronized, so
        // globes that ask at the same time still compute it only once.
        if (value == null) value = withContext(Dispatchers.Default) { surfaceDots.value }
    }
    Spacer(
        modifier
            .size(size, size * 1.34f)
            .drawWithCache {
                // dots is read inside the cache block, so the scene is rebuilt when the lattice
                // arrives or the size changes. The Spacer is 1.34 times as tall as it is wide, for
                // example 260 by 348.4 dp.
                val scene = GlobeScene(this, dots)
                onDrawBehind { drawGlobeScene(scene, seconds, currentProgress) }
            },
    )
}

private fun DrawScope.drawGlobeScene(s: GlobeScene, seconds: Float, progress: Float) {
    // phase completes one cycle every 3 s. tap is a raised cosine from 0 to 1 and back, and dimmed
    // stays between 0.85 and 1. At seconds = 1.5, phase is π, tap is 1 and dimmed is 1.
    val phase = (TAU * seconds / 3f)
    val tap = 0.5f - 0.5f * cos(phase)
    val dimmed = 0.85f + 0.15f * tap
    // Order matters: the back halves of the orbits go under the sphere, the front halves over it,
    // and the base is drawn last.
    drawSpecks(s, seconds)
    drawCircle(s.glow, s.glowRadius, center = s.globe)
    drawOrbits(s, seconds, front = false)
    drawPath(s.beam, s.beamBrush, alpha = dimmed)
    drawMotes(s, seconds)
    // Spin is 12 degrees per second in radians: a half turn at 15 s and two full turns per 60 s
    // loop.
    drawSphere(s, seconds, SpinDegreesPerSecond * seconds * 0.017453292f, progress)
    drawCircle(s.atmosphere, s.atmosphereRadius, s.globe, dimmed)
    drawCircle(s.rim, s.radius, s.globe, style = s.rimStroke)
    drawOrbits(s, seconds, front = true)
    drawBase(s, seconds, progress, tap)
}

private fun DrawScope.drawSpecks(s: GlobeScene, seconds: Float) {
    for (speck in specks) {
        // The twinkle factor ranges from 0.1 to 1.0 and scales each speck's own alpha. Positions
        // are fractions of the scene's width and height.
        val alpha = 0.55f + 0.45f * sin(TAU * seconds / speck.period + speck.phase)
        drawCircle(speck.color, speck.radius * s.dp, Offset(speck.x * s.width, speck.y * s.height), speck.alpha * alpha)
    }
}

/**
 * One rotation, shared by the graticule, the dots, the arcs and the nodes.
 */
private fun DrawScope.drawSphere(s: GlobeScene, seconds: Float, spin: Float, progress: Float) {
    val cosSpin = cos(spin)
    val sinSpin = sin(spin)

    project(Graticule.vertices, s.gratXyz, cosSpin, sinSpin)
    // Fill counts are float counts per palette and are reset each frame, because the line buffers
    // are reused.
    s.gratFill.fill(0)
    var index = 0
    while (index < Graticule.segments.size) {
        // Segments are index pairs into the vertex list, so each index is multiplied by 3 to reach
        // its xyz triple.
        val aStart = Graticule.segments[index] * 3
        val bStart = Graticule.segments[index + 1] * 3
        index += 2
        val aZ = s.gratXyz[aStart + 2]
        val bZ = s.gratXyz[bStart + 2]
        // Segments crossing the limb are dropped unless they lie mostly behind the sphere.
        val palette = if (aZ < 0f || bZ < 0f) {
            // Examples: with z values of -0.1 and 0.05 the sum is -0.05, so palette 0 (back). With
            // -0.1 and 0.3 the segment is skipped. With 0.2 and 0.3 the sum is 0.5, so palette 1,
            // the dimmer front. A sum of 0.7 or more gives palette 2.
            if (!(aZ + bZ < 0f)) continue
            0
        } else if (aZ + bZ < 0.7f) 1 else 2
        val lines = s.gratLines[palette]
        val at = s.gratFill[palette]
        lines[at] = s.globe.x + s.gratXyz[aStart] * s.radius
        lines[at + 1] = s.globe.y - s.gratXyz[aStart + 1] * s.radius
        lines[at + 2] = s.globe.x + s.gratXyz[bStart] * s.radius
        lines[at + 3] = s.globe.y - s.gratXyz[bStart + 1] * s.radius
        s.gratFill[palette] = at + 4
    }

    val dots = s.dots
    s.landFill.fill(0)
    s.seaFill.fill(0)
    if (dots != null) {
        val land = dots.land
        var at = 0
        while (at < land.size) {
            val lx = land[at]
            val lz = land[at + 2]
            // This is the same spin and tilt as project, done inline so no projected copy of the
            // lattice is stored.
            val x1 = lx * cosSpin + lz * sinSpin
            val z1 = -lx * sinSpin + lz * cosSpin
            val ytilt = land[at + 1] * CosTilt - z1 * SinTilt
            val ztilt = land[at + 1] * SinTilt + z1 * CosTilt
            // Bin 0 holds the far side, bins 1..LandBins split the near side by depth.
            val bin = if (ztilt < 0f) 0 else (ztilt * LandBins).toInt().coerceAtMost(LandBins - 1) + 1
            // Examples: ztilt 0.5 lands in bin 5. ztilt 1.0 gives 8, which is capped to 7 and
            // lands in bin 8, so the nearest dots share the last bin.
            val positions = s.landBins[bin]
            val size = s.landFill[bin]
            positions[size] = s.globe.x + x1 * s.radius
            positions[size + 1] = s.globe.y - ytilt * s.radius
            s.landFill[bin] = size + 2
            at += 3
        }
        val sea = dots.sea
        at = 0
        while (at < sea.size) {
            val sx = sea[at]
            val sz = sea[at + 2]
            val x1 = sx * cosSpin + sz * sinSpin
            val z1 = -sx * sinSpin + sz * cosSpin
            val ztilt = sea[at + 1] * SinTilt + z1 * CosTilt
            // Sea dots on the far side and near the outline are never drawn. The rest split at a
            // depth of 0.30 into a faint bin and a stronger bin.
            if (ztilt > 0.08f) {
                val bin = if (ztilt < 0.30f) 0 else 1
                val positions = s.seaBins[bin]
                val size = s.seaFill[bin]
                positions[size] = s.globe.x + x1 * s.radius
                positions[size + 1] = s.globe.y - (sea[at + 1] * CosTilt - z1 * SinTilt) * s.radius
                s.seaFill[bin] = size + 2
            }
            at += 3
        }
    }

    val dotPaint = s.dotPaint
    val stroke = s.linePaint
    val canvas = drawContext.canvas.nativeCanvas

    stroke.configure(Cyan, 0.06f, 0.7f * s.dp)
    // drawLines takes 4 floats per segment and drawPoints takes 2 per point, which is why the fill
    // counts advance by 4 and by 2.
    canvas.drawLines(s.gratLines[0], 0, s.gratFill[0], stroke)
    dotPaint.configure(Lime, 0.20f, 1.6f * s.dp)
    // The back-facing graticule and land dots are drawn before the sphere body, so the body covers
    // them.
    canvas.drawPoints(s.landBins[0], 0, s.landFill[0], dotPaint)
    drawCircle(s.body, s.radius, center = s.globe)
    val frontCanvas = drawContext.canvas.nativeCanvas
    stroke.configure(Cyan, 0.05f, 0.7f * s.dp)
    frontCanvas.drawLines(s.gratLines[1], 0, s.gratFill[1], stroke)
    stroke.configure(Cyan, 0.10f, 0.7f * s.dp)
    frontCanvas.drawLines(s.gratLines[2], 0, s.gratFill[2], stroke)
    dotPaint.configure(Cyan, 0.05f, 1.1f * s.dp)
    frontCanvas.drawPoints(s.seaBins[0], 0, s.seaFill[0], dotPaint)
    dotPaint.configure(Cyan, 0.10f, 1.1f * s.dp)
    frontCanvas.drawPoints(s.seaBins[1], 0, s.seaFill[1], dotPaint)
    // Land bins are drawn from far to near with rising alpha, so nearer dots sit on top.
    for (bin in 1..LandBins) {
        dotPaint.configure(Lime, LandBinAlpha[bin - 1], 1.9f * s.dp)
        frontCanvas.drawPoints(s.landBins[bin], 0, s.landFill[bin], dotPaint)
    }

    // Arcs and nodes come last, so they sit over the dots.
    drawArcs(s, seconds, cosSpin, sinSpin, progress)
    drawNodes(s, cosSpin, sinSpin)
}

// Golden-angle lattice over the unit sphere: every land point is kept, every other sea point.
private fun computeSurfaceDots(): SurfaceDots {
    // The golden angle is π(3 − √5) radians, about 137.5 degrees per step. y steps evenly from 1 −
    // 1/3400 down to −(1 − 1/3400), which spreads the points evenly by area.
    val golden = PI * (3.0 - sqrt(5.0))
    val land = FloatArrayBuilder()
    val sea = FloatArrayBuilder()
    for (index in 0 until LatticeSize) {
        val y = 1.0 - 2.0 * (index + 0.5) / LatticeSize
        val lat = asin(y) / RAD
        val lon = (golden * index / RAD) % 360.0
        // Longitude is mapped into (−180, 180] so it can be compared against the continent rings.
        val lonSigned = if (lon > 180.0) lon - 360.0 else lon
        if (isLand(lonSigned.toFloat(), lat.toFloat())) {
            val latR = lat * RAD
            val lonR = lonSigned * RAD
            val cosLat = cos(latR)
            // Longitude 0 maps to +z, so at zero spin it faces the viewer.
            land.add((cosLat * sin(lonR)).toFloat(), y.toFloat(), (cosLat * cos(lonR)).toFloat())
        } else if (index % 2 == 0) {
            val latR = lat * RAD
            val lonR = lonSigned * RAD
            val cosLat = cos(latR)
            sea.add((cosLat * sin(lonR)).toFloat(), y.toFloat(), (cosLat * cos(lonR)).toFloat())
        }
    }
    return SurfaceDots(land.toArray(), sea.toArray())
}

private fun isLand(lon: Float, lat: Float): Boolean {
    // A point counts as land if it lies inside any ring. Rings may overlap without cancelling each
    // other out.
    for (ring in continents) if (contains(ring, lon, lat)) return true
    return false
}

// Even-odd point-in-polygon test over interleaved lon/lat pairs.
private fun contains(polygon: FloatArray, x: Float, y: Float): Boolean {
    var inside = false
    // j starts at the last pair, so the first edge tested closes the ring from the last vertex
    // back to the first.
    var j = polygon.size - 2
    var i = 0
    while (i < polygon.size) {
        val xi = polygon[i]
        val yi = polygon[i + 1]
        val xj = polygon[j]
        val yj = polygon[j + 1]
        // The division runs only when yi and yj lie on opposite sides of y, so yj − yi is never
        // zero there.
        if (((yi > y) != (yj > y)) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) inside = !inside
        j = i; i += 2
    }
    return inside
}

/**
 * Writes the unit vector for a longitude and latitude in degrees, using the same axes as the
 * lattice: longitude 0 on +z and latitude on +y. It needs index + 2 to be inside out.
 */
internal fun putUnit(out: FloatArray, index: Int, lonDeg: Float, latDeg: Float) {
    val cosLat = cosDeg(latDeg)
    out[index] = cosLat * sinDeg(lonDeg)
    out[index + 1] = sinDeg(latDeg)
    out[index + 2] = cosLat * cosDeg(lonDeg)
}

// Spins xyz triples about the vertical axis, then tilts them toward the viewer.
private fun project(const: FloatArray, out: FloatArray, cosSpin: Float, sinSpin: Float) {
    // out must hold at least const.size floats. The tilt gives a point at y = 1 a positive z of
    // SinTilt, so the top of the globe leans toward the viewer.
    var i = 0
    while (i < const.size) {
        val x = const[i]
        val y = const[i + 1]
        val z = const[i + 2]
        val rotx = x * cosSpin + z * sinSpin
        val rotz = -x * sinSpin + z * cosSpin
        out[i] = rotx
        out[i + 1] = y * CosTilt - rotz * SinTilt
        out[i + 2] = y * SinTilt + rotz * CosTilt
        i += 3
    }
}

private fun cosDeg(deg: Float): Float = cos(deg * RAD).toFloat()

private fun sinDeg(deg: Float): Float = sin(deg * RAD).toFloat()

/**
 * The number of lattice points before the land test and the sea thinning.
 */
private const val LatticeSize = 3400
private const val RAD = PI / 180.0
private val TiltRadians = 0.34906584f
private val CosTilt = cos(TiltRadians)
private val SinTilt = sin(TiltRadians)

/**
 * Front-facing land dots are split into this many depth slices. LandBinAlpha rises from about 0.27
 * for the farthest slice to about 0.84 for the nearest.
 */
private const val LandBins = 8
private val LandBinAlpha = FloatArray(LandBins) { 0.22f + 0.66f * ((it + 0.5f) / LandBins).pow(0.9f) }
/**
 * Every pedestal ellipse is 0.28 times as tall as it is wide.
 */
private const val BaseFlatten = 0.28f
private const val SpinDegreesPerSecond = 12f
/**
 * The band spans twice this, 112 degrees, centred on 90 degrees. Canvas angles run clockwise from
 * 3 o'clock, so 90 degrees is straight down.
 */
private const val BandHalfSweep = 56f
private const val TAU = 6.2831855f

/**
 * drawOrbits indexes this array and the scene's orbitGlow with the same index, so the two must
 * match in length and order.
 */
internal val orbits = arrayOf(
    Orbit(1.26f, 0.27f, -13f, Lime, 0.30f, 30f),
    Orbit(1.40f, 0.20f, 9f, Cyan, 0.22f, -18f),
    Orbit(1.13f, 0.30f, 28f, Lime, 0.12f, 42f),
)

/**
 * Returns the fractional part of a scaled sine, a value in [0, 1) that is the same on every run
 * for a given index and salt. Each attribute uses its own salt.
 */
private fun hash(index: Int, salt: Int): Float {
    val value = sin((index + 1) * 127.1 + salt * 311.7) * 43758.5453
    return (value - floor(value)).toFloat()
}

/**
 * Matches the 60000 ms tween, so seconds tops out at 60.
 */
private const val GlobeLoop = 60f

/**
 * Rings of interleaved longitude and latitude pairs in degrees. Each ring is closed implicitly by
 * contains and is tested without wrapping across ±180.
 */
private val continents = listOf(
    floatArrayOf(-17f,14f,-16f,20f,-11f,26f,-5f,31f,2f,35f,10f,37f,18f,31f,25f,32f,33f,31f,35f,24f,38f,18f,43f,12f,51f,12f,48f,4f,41f,-2f,40f,-10f,35f,-17f,32f,-25f,28f,-32f,20f,-34f,18f,-30f,15f,-22f,12f,-16f,9f,-1f,2f,4f,-4f,5f,-8f,7f,-13f,10f),
    floatArrayOf(-9f,43f,-2f,48f,2f,51f,4f,58f,11f,58f,18f,55f,21f,60f,25f,65f,31f,70f,40f,68f,55f,70f,70f,72f,85f,73f,100f,76f,115f,73f,130f,71f,145f,70f,160f,69f,172f,66f,170f,60f,160f,54f,150f,45f,140f,40f,135f,35f,122f,30f,118f,22f,108f,15f,105f,10f,100f,6f,95f,15f,90f,22f,80f,15f,77f,8f,72f,20f,65f,25f,60f,22f,56f,26f,48f,30f,40f,37f,35f,40f,28f,41f,20f,40f,15f,38f,10f,44f,3f,42f),
    floatArrayOf(-125f,49f,-130f,55f,-140f,60f,-150f,61f,-160f,58f,-165f,63f,-160f,68f,-145f,70f,-130f,70f,-115f,68f,-100f,68f,-85f,68f,-75f,73f,-65f,60f,-60f,47f,-70f,44f,-75f,38f,-81f,31f,-82f,25f,-90f,29f,-97f,26f,-105f,22f,-110f,24f,-114f,30f,-120f,35f,-124f,42f),
    floatArrayOf(-81f,-4f,-75f,2f,-70f,10f,-62f,10f,-55f,5f,-50f,0f,-44f,-3f,-38f,-6f,-35f,-9f,-38f,-15f,-42f,-23f,-48f,-27f,-53f,-34f,-58f,-39f,-63f,-42f,-66f,-48f,-70f,-53f,-74f,-50f,-72f,-42f,-71f,-33f,-70f,-23f,-70f,-16f,-77f,-8f),
    floatArrayOf(114f,-22f,113f,-27f,116f,-33f,122f,-34f,129f,-32f,135f,-35f,140f,-38f,146f,-39f,150f,-35f,153f,-28f,153f,-25f,146f,-19f,142f,-11f,136f,-12f,130f,-12f,126f,-14f,122f,-17f),
    floatArrayOf(-45f,60f,-52f,65f,-55f,70f,-50f,76f,-40f,80f,-30f,82f,-22f,78f,-20f,72f,-28f,68f,-38f,63f),
    floatArrayOf(5f,58f,5f,62f,10f,64f,15f,68f,20f,70f,28f,71f,30f,69f,25f,65f,22f,64f,18f,61f,18f,59f,13f,56f,11f,58f,8f,58f),
    floatArrayOf(35f,28f,39f,21f,42.5f,15f,43.5f,12.7f,45f,13f,52f,16f,55f,17.5f,58f,20.5f,59.8f,22.5f,56.5f,24.5f,56f,26.2f,52f,24f,50.5f,26f,48f,29.5f,40f,32f,35f,32f),
    floatArrayOf(-105f,20f,-97f,16f,-92f,14.5f,-87f,13f,-83f,8.5f,-78f,8f,-77f,9f,-81f,12f,-83f,15f,-88f,16f,-87f,21.5f,-90f,21f,-91f,19f,-94f,18.5f,-97f,21f,-97.5f,25f,-105f,23f),
    floatArrayOf(-5f,50f,1f,51f,2f,53f,0f,54f,-2f,56f,-2f,58f,-5f,58.6f,-6f,57f,-5f,55f,-3f,54f,-4.5f,52f),
    floatArrayOf(-10f,52f,-6f,52f,-6f,55f,-8f,55.3f,-10f,54f),
    floatArrayOf(130f,31f,131f,34f,135f,34f,140f,36f,141f,40f,141.5f,43f,145f,44f,142f,45.5f,140f,42f,139f,38f,136f,36f,133f,35.5f,130f,33.5f),
    floatArrayOf(44f,-25f,47f,-25f,50f,-15f,49.5f,-12f,47f,-14f,44f,-18f,43.5f,-22f),
    floatArrayOf(95f,5.5f,98f,4f,104f,-2f,106f,-6f,102f,-4f,99f,0f,95f,3f),
    floatArrayOf(109f,2f,113f,4.5f,117f,7f,119f,5f,118f,1f,116f,-4f,111f,-3f,109f,-1f),
    floatArrayOf(131f,-1f,138f,-1.5f,145f,-4f,150f,-10f,145f,-8.5f,141f,-9f,137f,-5f,133f,-4f),
    floatArrayOf(172.5f,-34.5f,175f,-37f,178f,-38f,175f,-41.5f,171f,-44f,169f,-46.5f,167f,-46f,170.5f,-42.5f,173f,-40.5f,174f,-38f),
    floatArrayOf(-24f,65.5f,-22f,66.4f,-18f,66.2f,-14f,65.8f,-13.5f,65f,-18f,63.5f,-22f,63.8f),
)

/**
 * 23 longitude and latitude pairs in degrees, indexed 0 to 22.
 */
internal val cities = floatArrayOf(
    4.9f, 52.4f, 8.7f, 50.1f, 24.9f, 60.2f, -0.1f, 51.5f,
    37.6f, 55.8f, 28.9f, 41.0f, 55.3f, 25.2f, 72.9f, 19.1f,
    103.8f, 1.3f, 139.7f, 35.7f, 126.9f, 37.6f, 114.2f, 22.3f,
    151.2f, -33.9f, -74.0f, 40.7f, -79.4f, 43.7f, -118.2f, 34.0f,
    -46.6f, -23.5f, -58.4f, -34.6f, 31.2f, 30.0f, 28.0f, -26.2f,
    3.4f, 6.5f, 76.9f, 43.2f, -99.1f, 19.4f,
)

/**
 * 14 index pairs into cities. The largest index used is 22, the last city.
 */
internal val arcPairs = intArrayOf(
    0, 13, 1, 4, 3, 6, 0, 8, 13, 16,
    15, 9, 1, 7, 4, 21, 5, 18, 8, 12,
    14, 3, 18, 19, 11, 10, 15, 22,
)

/**
 * drawArcs uses the arc's position to index this array, so it needs an entry for every arc in
 * Network.arcs (14 here). Each value divides 60.
 */
private val arcPeriods = floatArrayOf(2.5f, 3.0f, 4.0f, 5.0f, 3.0f, 4.0f, 2.5f, 5.0f, 3.0f, 4.0f, 6.0f, 3.0f, 2.5f, 5.0f)

/**
 * Particles rising from the pedestal. u sets the horizontal side and spread between −1 and 1,
 * length is 3 to 9 dp, and every third particle is cyan.
 */
private val motes = Array(22) {
    val u = hash(it, 50) * 2f - 1f
    val period = floatArrayOf(1.5f, 2f, 2.5f, 3f, 4f)[it % 5]
    val phase = hash(it, 51)
    val length = 3f + hash(it, 52) * 6f
    val color = if (it % 3 == 0) Cyan else Lime
    Mote(u, period, phase, length, color)
}

/**
 * Background specks. y uses only the top 80% of the height. Using the same salt twice squares the
 * hash, which pushes radii toward the small end of 0.08 to 0.48 dp. Every fourth speck is cyan.
 */
private val specks = Array(30) {
    val x = hash(it, 60)
    val y = 0.8f * hash(it, 61)
    val alpha = 0.4f + 0.6f * hash(it, 62)
    val radius = 0.08f + 0.4f * hash(it, 63) * hash(it, 63)
    val period = floatArrayOf(3f, 4f, 5f, 6f)[it % 4]
    val phase = TAU * hash(it, 64)
    val color = if (it % 4 == 0) Cyan else Lime
    Speck(x, y, radius, alpha, period, phase, color)
}

internal val Pale = Color(0xFFEAFFF4)

private val BandTrack = Color(0xFF14301E)

private fun DrawScope.drawMotes(s: GlobeScene, seconds: Float) {
    // Motes rise from 4 dp above the pedestal top to 0.8 radius below the globe centre, since
    // screen y grows downward.
    val ground = s.base.y - 4f * s.dp
    val ceiling = s.globe.y + 0.8f * s.radius
    for (mote in motes) {
        val t = seconds / mote.period + mote.phase
        val frac = t - floor(t)
        val y = ground + frac * (ceiling - ground)
        // The horizontal offset widens from 0.24 to 0.74 of u times the radius as the mote rises,
        // tracing a cone.
        val x = s.base.x + (mote.u * s.radius) * (0.24f + 0.5f * frac)
        drawLine(
            mote.color,
            Offset(x, y),
            Offset(x, y + mote.length * s.dp),
            strokeWidth = 1.1f * s.dp,
            cap = StrokeCap.Round,
            alpha = 0.75f * sin(PI.toFloat() * frac),
        )
    }
}

private fun DrawScope.drawBase(s: GlobeScene, seconds: Float, progress: Float, tap: Float) {
    // Two rings expand from the bottom of the skirt every 2.5 s, half a cycle apart. Each grows
    // from topWidth to 1.6 times topWidth wide while its alpha falls as (1 − frac)² × 0.35.
    for (i in 0..1) {
        val t = seconds / 2.5f + i * 0.5f
        val frac = t - floor(t)
        val halfWidth = s.topWidth * (1f + 0.6f * frac)
        val halfHeight = halfWidth * BaseFlatten
        val color = if (i == 0) Lime else Cyan
        drawOval(
            color,
            topLeft = Offset(s.base.x - halfWidth / 2f, s.base.y + s.skirt - halfHeight / 2f),
            size = Size(halfWidth, halfHeight),
            alpha = (1f - frac) * (1f - frac) * 0.35f,
            style = s.rimStroke,
        )
    }

    // The bottom oval plus the rectangle from the top face down by the skirt height form the
    // pedestal's side.
    drawOval(s.skirtBrush, s.bottomRect.topLeft, s.bottomRect.size)
    drawRect(s.skirtBrush, Offset(s.topRect.left, s.base.y), Size(s.topWidth, s.skirt))

    drawPath(s.frontFace, s.frontLight)
    // A sweep from 0 to 180 degrees traces only the lower, visible half of the bottom ellipse.
    drawArc(
        Lime,
        0f,
        180f,
        useCenter = false,
        topLeft = s.bottomRect.topLeft,
        size = s.bottomRect.size,
        alpha = 0.22f,
        style = s.hairline,
    )

    // Scaling the y axis by BaseFlatten around the base turns the circle into the top-face
    // ellipse, topWidth wide and 0.28 times topWidth tall.
    scale(scaleX = 1f, scaleY = BaseFlatten, pivot = s.base) {
        drawCircle(s.topFace, s.topWidth / 2f, center = s.base)
    }
    drawOval(Lime, s.topRect.topLeft, s.topRect.size, alpha = 0.42f, style = s.rimStroke)
    drawEllipse(s.base, s.topWidth * 0.62f, Cyan, 0.28f, s.fine)
    drawEllipse(s.base, s.topWidth * 0.36f, Lime, 0.22f, s.fine)

    scale(scaleX = 1f, scaleY = 0.364f, pivot = s.base) {
        // The emitter pulses between alpha 0.8 and 1 with the 3 s tap.
        drawCircle(s.emitter, s.emitterRadius, s.base, alpha = 0.8f + 0.2f * tap)
    }

    drawArc(BandTrack, 90f - BandHalfSweep, 2f * BandHalfSweep, useCenter = false, topLeft = s.bandRect.topLeft, size = s.bandRect.size, style = s.bandStroke)
    // Progress is clamped to at least 0.03, so a sliver always shows. The fill grows from the 146
    // degree end: at progress 0.5, fill is 56 and key is 90, so the arc covers 90 to 146 degrees.
    val fill = 2f * BandHalfSweep * progress.coerceIn(0.03f, 1f)
    val key = 90f + BandHalfSweep - fill
    drawArc(s.bandFill, key, fill, useCenter = false, topLeft = s.bandRect.topLeft, size = s.bandRect.size, style = s.bandStroke)
    val keyRad = key * 0.017453292f
    // The glint sits at the key angle on the band ellipse, which marks the leading edge of the
    // fill.
    val keyX = s.bandRect.width / 2f * cos(keyRad) + s.base.x
    val keyY = s.bandRect.height / 2f * sin(keyRad) + s.bandRect.center.y
    translate(keyX, keyY) { drawCircle(s.glint, s.glintRadius, center = Offset.Zero) }
}

private fun DrawScope.drawEllipse(base: Offset, width: Float, color: Color, alpha: Float, style: DrawStyle) {
    // Draws a flattened outline centred on base, width wide and BaseFlatten times width tall.
    val height = width * BaseFlatten
    drawOval(
        color,
        topLeft = Offset(base.x - width / 2f, base.y - height / 2f),
        size = Size(width, height),
        alpha = alpha,
        style = style,
    )
}

/**
 * Each arc is a polyline of this many segments. The scene's arcXyz must hold (22 + 1) × 3 floats,
 * and arcLines must hold 22 × 4.
 */
private const val ArcSegments = 22

private fun DrawScope.drawArcs(s: GlobeScene, seconds: Float, cosSpin: Float, sinSpin: Float, progress: Float) {
    val arcs = Network.arcs
    val stroke = s.linePaint
    for (i in arcs.indices) {
        // Arcs fade in one after another as progress rises.
        val drawIn = ((progress - i.toFloat() / arcs.size * 0.8f) / 0.08f).coerceIn(0f, 1f)
        if (drawIn <= 0f) continue
        project(arcs[i], s.arcXyz, cosSpin, sinSpin)
        val t = seconds / arcPeriods[i]
        val f = t - floor(t)
        // The head sweeps from 0 to 28.6 segments per period. Past 22 only the tail is left on the
        // arc, and nothing is drawn once the head reaches 28.
        val head = f * 1.3f * ArcSegments
        val points = drawContext.canvas.nativeCanvas
        stroke.configure(Cyan, 0.26f * drawIn, 0.8f * s.dp)
        // The full arc is a dim base line. Over it go a 4-segment tail and a 2-segment pale head,
        // both clipped to the arc's ends by drawArcRange.
        s.drawArcRange(0f, ArcSegments.toFloat(), points, stroke)
        if (head < ArcSegments + 6) {
            stroke.configure(Cyan, 0.45f * drawIn, 1.0f * s.dp)
            s.drawArcRange(head - 6f, head - 2f, points, stroke)
            stroke.configure(Pale, 0.9f * drawIn, 1.2f * s.dp)
            s.drawArcRange(head - 2f, head, points, stroke)
        }
    }
}

// Draws the projected arc polyline between fractional segment positions [from] and [to].
private fun GlobeScene.drawArcRange(from: Float, to: Float, points: Canvas, stroke: Paint) {
    // Example, from 3.5 to 5.25: segment 3 is drawn from t = 0.5 to 1, segment 4 in full, and
    // segment 5 from 0 to 0.25. The loop stops when segment 6 is at least 5.25.
    val start = max(0f, from)
    val end = min(ArcSegments.toFloat(), to)
    if (end <= start) return
    val xyz = arcXyz
    val lines = arcLines
    val cx = globe.x
    val cy = globe.y
    var segment = floor(start).toInt()
    var count = 0
    while (segment < end && segment < ArcSegments) {
        val a = segment * 3
        val b = a + 3
        // A segment is dropped entirely if either endpoint is hidden, so a line never crosses the
        // sphere's face.
        if (visible(xyz, a) && visible(xyz, b)) {
            val t0 = max(0f, start - segment)
            val t1 = min(1f, end - segment)
            val ax = xyz[a]
            val dx = xyz[b] - ax
            val ay = xyz[a + 1]
            val dy = xyz[b + 1] - ay
            lines[count] = (dx * t0 + ax) * radius + cx
            lines[count + 1] = cy - (t0 * dy + ay) * radius
            lines[count + 2] = (dx * t1 + ax) * radius + cx
            lines[count + 3] = cy - (dy * t1 + ay) * radius
            count += 4
        }
        segment++
    }
    if (count > 0) points.drawLines(lines, 0, count, stroke)
}

// A point shows when it faces the viewer or lies outside the sphere's outline.
private fun visible(xyz: FloatArray, index: Int): Boolean =
    xyz[index + 2] > 0f || xyz[index] * xyz[index] + xyz[index + 1] * xyz[index + 1] > 1f

/**
 * The paints are shared between calls, so each call must set both colour and width before drawing.
 * Alpha is clamped to keep Color.copy within range.
 */
private fun Paint.configure(color: Color, alpha: Float, width: Float) {
    this.color = color.copy(alpha = alpha.coerceIn(0f, 1f)).toArgb()
    strokeWidth = width
}

private fun DrawScope.drawNodes(s: GlobeScene, cosSpin: Float, sinSpin: Float) {
    project(Network.nodes, s.nodeXyz, cosSpin, sinSpin)
    var i = 0
    while (i < s.nodeXyz.size) {
        val z = s.nodeXyz[i + 2]
        // Nodes just past the outline are hidden. Their alpha ramps to full at z = 0.35, so z =
        // 0.2 gives 0.5.
        if (z > 0.05f) {
            val alpha = ((z - 0.05f) / 0.30f).coerceAtMost(1f)
            val x = s.globe.x + s.nodeXyz[i] * s.radius
            val y = s.globe.y - s.nodeXyz[i + 1] * s.radius
            translate(x, y) {
                drawCircle(s.nodeGlow, s.nodeGlowRadius, center = Offset.Zero, alpha = alpha)
                drawCircle(Pale, 1.3f * s.dp, center = Offset.Zero, alpha = 0.95f * alpha)
            }
        }
        i += 3
    }
}

// Each ring is drawn in two halves: the back half before the sphere, the front half after it.
private fun DrawScope.drawOrbits(s: GlobeScene, seconds: Float, front: Boolean) {
    // A back pass sweeps 180 to 360 degrees, the upper half on screen, at 0.45 of the orbit's
    // alpha. A front pass sweeps 0 to 180 degrees, the lower half.
    for (index in orbits.indices) {
        val orbit = orbits[index]
        val major = s.radius * orbit.major
        val minor = orbit.flatten * major
        rotate(orbit.tilt, pivot = s.globe) {
            drawArc(
                orbit.color,
                startAngle = if (front) 0f else 180f,
                sweepAngle = 180f,
                useCenter = false,
                topLeft = Offset(s.globe.x - major, s.globe.y - minor),
                size = Size(2f * major, 2f * minor),
                alpha = if (front) orbit.alpha else orbit.alpha * 0.45f,
                style = s.hairline,
            )
            // With y growing downward, a positive sin means the lower half. So the node is drawn
            // only in the pass for its half, and it slides behind the sphere across the top.
            val angle = ((seconds * orbit.degreesPerSecond) % 360f) * 0.017453292f
            val depth = sin(angle)
            if ((depth > 0f) == front) {
                // Front nodes get alpha 0.75 to 1 and back nodes 0.5 to 0.75. For example, 30
                // degrees per second at 3 s gives 90 degrees, depth 1 and full alpha.
                val nodeAlpha = 0.75f + 0.25f * depth
                val nx = s.globe.x + major * cos(angle)
                val ny = s.globe.y + minor * depth
                translate(nx, ny) {
                    drawCircle(s.orbitGlow[index], s.orbitGlowRadius, center = Offset.Zero, alpha = nodeAlpha)
                    drawCircle(Pale, 1.5f * s.dp, center = Offset.Zero, alpha = 0.95f * nodeAlpha)
                }
            }
        }
    }
}
