/*
 * Builds the screen where users earn VPN time by watching a rewarded ad, plus the premium variant
 * that replaces it. EarnScreen reads uiState from EarnViewModel and picks one of two bodies:
 * PremiumEarnBody when premium is active, or else the animated TimeRingGauge, the RewardCard that
 * calls watchAd, and a tappable credit history. Two more view-model flows drive overlays: messages
 * feed a banner that hides itself after a delay, and premiumUpsell opens a confirm dialog. The
 * private helpers at the bottom turn raw millisecond values into the hour counts and relative or
 * absolute date strings shown in history rows.
 */
package com.belvofen.vpn.ui.earn

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.domain.model.TimeCreditEntry
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.ActionGlyph
import com.belvofen.vpn.ui.components.ConfirmDialog
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.GlowIcon
import com.belvofen.vpn.ui.components.PremiumStatusCard
import com.belvofen.vpn.ui.components.neonGlow
import com.belvofen.vpn.ui.components.premiumDisplay
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.BorderGlass
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.MetricLabelStyle
import com.belvofen.vpn.ui.theme.MetricValueStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.NeonGreenBright
import com.belvofen.vpn.ui.theme.NeonGreenDeep
import com.belvofen.vpn.ui.theme.NeonGreenInk
import com.belvofen.vpn.ui.theme.NeonGreenSoft
import com.belvofen.vpn.ui.theme.ScreenTitleStyle
import com.belvofen.vpn.ui.theme.SurfaceGlass
import com.belvofen.vpn.ui.theme.SurfaceGlassTop
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import com.belvofen.vpn.ui.theme.TimerStyle
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlinx.coroutines.delay

/**
 * Fixed height of the collapsed part of a history row; the expanded detail line is added below it.
 */
private const val HistoryRowHeight = 58f
/**
 * Milliseconds in one hour, the divisor hoursLabel uses to turn a credited duration into whole
 * hours.
 */
private const val HourMillis = 3_600_000L
/**
 * Ring geometry in dp: a 228dp box, a 9dp gap to the stroke's outer edge, and a 9.5dp stroke
 * width.
 */
private const val RingBoxSize = 228f
private const val RingInset = 9f
private const val RingStroke = 9.5f

/**
 * Draws a 16dp coin-like mark: a faint radial halo, a dark filled disc, and a gradient ring on
 * top, in that order so each layer covers the one before.
 */
@Composable
private fun CreditGlyph(modifier: Modifier = Modifier) {
    Canvas(modifier.size(16.dp)) {
        val stroke = 2.6.dp.toPx()
        val outerRadius = size.minDimension / 2f
        val halfStroke = stroke / 2f
        // Pulling the radius in by half the stroke keeps the whole stroke inside the box: 8dp
        // outer radius minus 1.3dp gives a 6.7dp ring centre line.
        val ringRadius = outerRadius - halfStroke
        // 1.7 times the 8dp half-size gives 13.6dp, so the halo spreads well past the glyph's own
        // 16dp box.
        val haloRadius = outerRadius * 1.7f
        drawCircle(
            Brush.radialGradient(listOf(NeonGreen.copy(alpha = 0.3f), Color.Transparent), center = center, radius = haloRadius),
            radius = haloRadius,
        )
        // The radius ends at the stroke's inner edge (6.7dp - 1.3dp = 5.4dp), so the dark fill
        // sits just inside the ring.
        drawCircle(NeonGreenInk, radius = ringRadius - halfStroke)
        drawCircle(
            Brush.linearGradient(listOf(NeonGreenBright, NeonGreenSoft)),
            radius = ringRadius,
            style = Stroke(width = stroke),
        )
    }
}

/**
 * Returns 0 when the timestamp falls on today's calendar day, 1 when it falls on yesterday, and 2
 * for any other day, future timestamps included, using the device's default time zone.
 */
private fun dayOffset(millis: Long): Int {
    val shownCal = Calendar.getInstance().apply { timeInMillis = millis }
    val now = Calendar.getInstance()
    // Each pass compares year and day-of-year, then moves the "now" calendar back a day; for a
    // stamp from late yesterday evening, the first pass fails, the calendar steps back, and the
    // second pass returns 1.
    for (offset in 0..1) {
        val sameDay = now.get(Calendar.YEAR) == shownCal.get(Calendar.YEAR) &&
            now.get(Calendar.DAY_OF_YEAR) == shownCal.get(Calendar.DAY_OF_YEAR)
        if (sameDay) return offset
        // Calendar.add rolls over year boundaries, so stepping back from the first day of a year
        // lands on the last day of the previous year and the YEAR check still matches.
        now.add(Calendar.DAY_OF_YEAR, -1)
    }
    // Reached only when neither today nor yesterday matched; formatStamp then prints an explicit
    // day and month.
    return 2
}

@Composable
private fun EarnHeader(onBack: () -> Unit) {
    // The title takes all the weighted width between the round back button and the matching
    // spacer, so it stays centred on the row.
    Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.size(37.dp)
                .clip(CircleShape)
                .background(Brush.verticalGradient(listOf(SurfaceGlassTop, SurfaceGlass)))
                .border(1.dp, BorderGlass, CircleShape)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = stringResource(R.string.cd_back), modifier = Modifier.size(18.dp), tint = TextPrimary)
        }
        Text(
            stringResource(R.string.nav_time),
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
            color = TextPrimary,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = ScreenTitleStyle,
        )
        // Same 37dp as the back button, which balances the row so the weighted title is centred on
        // the screen and not just in the space after the button.
        Spacer(Modifier.size(37.dp))
    }
}

/**
 * Entry point of the earn screen; onPremium is only called from the upsell dialog's confirm
 * action, and the view model defaults to the Hilt-provided instance.
 */
@Composable
fun EarnScreen(onBack: () -> Unit, onPremium: () -> Unit = {}, modifier: Modifier = Modifier, viewModel: EarnViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    var banner by remember { mutableStateOf<String?>(null) }
    var premiumUpsellVisible by remember { mutableStateOf(false) }

    // Keyed on Unit, so this collector starts once and runs for as long as the screen is composed;
    // each message replaces whatever banner text is showing.
    LaunchedEffect(Unit) {
        viewModel.messages.collect { banner = it }
    }
    // Each emission only raises the flag; its payload is ignored, and the flag stays set until one
    // of the dialog's two actions clears it.
    LaunchedEffect(Unit) {
        viewModel.premiumUpsell.collect { premiumUpsellVisible = true }
    }
    // Hide the result banner again after a short while.
    LaunchedEffect(banner) {
        banner?.let {
            // Because the effect is keyed on the banner text, a different message arriving during
            // the 3.6 second wait cancels this delay and starts a new full one.
            delay(3_600L)
            banner = null
        }
    }

    Box(modifier.fillMaxSize().background(AppBackgroundBrush)) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            EarnHeader(onBack = onBack)
            // Premium users see the status body in place of the gauge, reward card and history;
            // the header and bottom spacer are shared by both branches.
            if (state.premiumActive) {
                PremiumEarnBody(state.premiumUntilMillis)
            } else {
                Spacer(Modifier.height(26.dp))
                TimeRingGauge(progress = state.progress, label = state.remainingLabel, modifier = Modifier.align(Alignment.CenterHorizontally))
                Spacer(Modifier.height(28.dp))
                Column(Modifier.padding(horizontal = 16.dp)) {
                    // The current composition context is handed to the view model when an ad is
                    // requested.
                    RewardCard(loading = state.loading, onClick = { viewModel.watchAd(context) })
                    Spacer(Modifier.height(24.dp))
                    Text(stringResource(R.string.earn_history), color = TextPrimary, style = CardTitleStyle)
                    Spacer(Modifier.height(13.dp))
                    // An empty history list shows a placeholder card rather than an empty panel.
                    if (state.history.isEmpty()) EmptyHistory() else HistoryPanel(state.history)
                }
            }
            Spacer(Modifier.height(24.dp))
        }

        // The banner is drawn over the bottom of the scrolling column and slides in from, and out
        // to, its own full height below.
        AnimatedVisibility(
            visible = banner != null,
            modifier = Modifier.align(Alignment.BottomCenter).padding(horizontal = 16.dp, vertical = 14.dp),
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut(),
        ) {
            ResultBanner(banner ?: "")
        }

        // The dialog is also suppressed once premium is active, even if an upsell event had
        // already set the flag.
        if (premiumUpsellVisible && !state.premiumActive) {
            ConfirmDialog(
                stringResource(R.string.ads_upsell_title),
                stringResource(R.string.ads_upsell_body),
                stringResource(R.string.ads_upsell_cta),
                {
                    // The flag is cleared before navigating, so the dialog is not showing again if
                    // the user returns to this screen.
                    premiumUpsellVisible = false
                    onPremium()
                },
                { premiumUpsellVisible = false },
                stringResource(R.string.ads_upsell_later),
            )
        }
    }
}

/**
 * Wraps the empty-history content in a glass card with a fixed 26dp padding.
 */
@Composable
private fun EmptyHistory() { GlassCard(padding = 26.dp, content = ComposableSingletonsEarnScreenKt.emptyHistoryContent) }

@Composable
private fun HistoryPanel(list: List<TimeCreditEntry>) {
    // Holds the timestamp of the open row, or null when all rows are closed; it is remembered
    // here, so it lasts as long as the panel stays composed.
    val expandedStamp = remember { mutableStateOf<Long?>(null) }
    // Rows are matched by timestamp, so only one row is open at a time and tapping the open row
    // closes it (EarnHistoryPanelContent).
    GlassCard(padding = 0.dp) { EarnHistoryPanelContent(list, expandedStamp).invoke(this) }
}

@Composable
internal fun HistoryRow(entry: TimeCreditEntry, expanded: Boolean, onClick: () -> Unit) {
    val context = LocalContext.current
    // The chevron turns from pointing right to pointing down over 220ms as the row opens, and
    // turns back when it closes.
    val angle by animateFloatAsState(if (expanded) 90f else 0f, tween(220), label = "historyChevron")
    // The whole row, detail line included, is the click target, and no ripple is drawn.
    Column(Modifier.fillMaxWidth().clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)) {
        Row(Modifier.fillMaxWidth().height(HistoryRowHeight.dp).padding(horizontal = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            CreditGlyph()
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(hoursLabel(context, entry.addedMillis), color = TextPrimary, maxLines = 1, style = MetricValueStyle)
                Spacer(Modifier.height(3.dp))
                Text(
                    formatStamp(context, entry.timestampMillis),
                    color = TextMuted,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = CardSubtitleStyle,
                )
            }
            Icon(
                Icons.AutoMirrored.Rounded.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(17.dp).rotate(angle),
                tint = TextMuted.copy(alpha = 0.8f),
            )
        }
        AnimatedVisibility(visible = expanded) {
            // The 42dp start padding equals the 14dp row padding plus the 16dp glyph plus the 12dp
            // gap, so the detail line lines up with the text above it.
            Text(
                text = entry.source + " · " + formatFullStamp(context, entry.timestampMillis),
                modifier = Modifier.padding(start = 42.dp, end = 14.dp, bottom = 13.dp),
                color = TextSecondary,
                style = CardSubtitleStyle,
            )
        }
    }
}

/**
 * Shows the premium status card and perks, plus a remaining-time card when premiumDisplay supplies
 * a days or hours label.
 */
@Composable
private fun PremiumEarnBody(untilMillis: Long) {
    // Recomputed only when the expiry changes, not on every recomposition.
    val display = remember(untilMillis) { premiumDisplay(untilMillis) }
    val leftLabel = when {
        // The label is a tagged string: "days:3" strips the prefix and passes 3 to the days
        // resource, and "hours:N" goes to the hours resource the same way.
        display.leftLabel?.startsWith("days:") == true -> stringResource(R.string.premium_left_days, display.leftLabel.substringAfter("days:").toInt())
        display.leftLabel?.startsWith("hours:") == true -> stringResource(R.string.premium_left_hours, display.leftLabel.substringAfter("hours:").toInt())
        else -> null
    }
    Column(Modifier.padding(horizontal = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(18.dp))
        PremiumStatusCard(untilMillis)
        Spacer(Modifier.height(20.dp))
        Text(
            stringResource(R.string.earn_premium_headline),
            color = NeonGreen,
            textAlign = TextAlign.Center,
            style = CardTitleStyle,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            stringResource(R.string.premium_active_perks),
            color = TextSecondary,
            textAlign = TextAlign.Center,
            style = CardSubtitleStyle,
        )
        if (leftLabel != null) {
            Spacer(Modifier.height(18.dp))
            GlassCard(prominent = true, shape = RoundedCornerShape(16.dp), padding = 14.dp) {
                Text(
                    stringResource(R.string.earn_premium_until_label),
                    modifier = Modifier.fillMaxWidth(),
                    color = TextMuted,
                    textAlign = TextAlign.Center,
                    style = CardSubtitleStyle,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    leftLabel,
                    modifier = Modifier.fillMaxWidth(),
                    color = TextPrimary,
                    textAlign = TextAlign.Center,
                    style = CardTitleStyle,
                )
            }
        }
    }
}

@Composable
private fun ResultBanner(text: String) {
    GlassCard(
        modifier = Modifier.fillMaxWidth(),
        prominent = true,
        padding = 13.dp,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            GlowIcon(Icons.Rounded.CheckCircle, size = 30.dp, iconSize = 16.dp, shape = CircleShape, active = true)
            Spacer(Modifier.width(11.dp))
            Text(text, color = TextPrimary, overflow = TextOverflow.Ellipsis, maxLines = 2, style = CardSubtitleStyle)
        }
    }
}

@Composable
private fun RewardCard(loading: Boolean, onClick: () -> Unit) {
    GlassCard(prominent = true, onClick = onClick, padding = 22.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(36.dp)
                    .clip(RoundedCornerShape(13.dp))
                    .background(Brush.radialGradient(listOf(NeonGreen.copy(alpha = 0.2f), NeonGreen.copy(alpha = 0.04f)))),
                contentAlignment = Alignment.Center,
            ) {
                ActionGlyph(
                    Icons.Rounded.PlayArrow,
                    Modifier.neonGlow(CircleShape, NeonGreen, 0.7f, 7.dp),
                    24.dp,
                )
            }
            Column(Modifier.weight(1f).padding(start = 15.dp)) {
                Text(
                    if (loading) stringResource(R.string.earn_ad_loading) else stringResource(R.string.earn_one_hour),
                    color = NeonGreen,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = CardTitleStyle,
                )
                Spacer(Modifier.height(5.dp))
                Text(
                    stringResource(R.string.earn_for_ad),
                    color = TextSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = CardSubtitleStyle,
                )
            }
            Icon(
                Icons.AutoMirrored.Rounded.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = TextMuted.copy(alpha = 0.85f),
            )
        }
    }
}

@Composable
private fun SparkleGlyph(modifier: Modifier = Modifier) {
    Canvas(modifier.width(14.dp).height(18.dp)) {
        val w = size.width
        val h = size.height
        val cx = w / 2f
        // The centre sits at 52% of the height, slightly below the middle, so the lower point is a
        // little shorter than the upper one.
        val cy = h * 0.52f
        val dx = w * 0.05f
        val dy = h * 0.05f
        // Four-pointed star made of pinched cubic curves.
        val path = Path().apply {
            moveTo(cx, 0f)
            // Both control points of each curve are the same point, 5% of the size off the centre,
            // which pulls each edge toward the middle and gives the concave star sides.
            cubicTo(cx + dx, cy - dy, cx + dx, cy - dy, w, cy)
            cubicTo(cx + dx, cy + dy, cx + dx, cy + dy, cx, h)
            cubicTo(cx - dx, cy + dy, cx - dx, cy + dy, 0f, cy)
            cubicTo(cx - dx, cy - dy, cx - dx, cy - dy, cx, 0f)
            close()
        }
        // The glow radius is 80% of the 14dp width, so it reaches past the star's left and right
        // tips.
        val glowRadius = w * 0.8f
        drawCircle(
            Brush.radialGradient(listOf(NeonGreen.copy(alpha = 0.22f), Color.Transparent), center = Offset(cx, cy), radius = glowRadius),
            radius = glowRadius,
            center = Offset(cx, cy),
        )
        drawPath(path, Brush.verticalGradient(listOf(NeonGreenBright, NeonGreen)))
    }
}

@Composable
private fun TimeRingGauge(progress: Float, label: String, modifier: Modifier = Modifier) {
    // Starts at zero on each new composition, so the ring fills from empty the first time it is
    // shown.
    val sweep = remember { Animatable(0f) }
    LaunchedEffect(progress) {
        // Each new progress value animates from wherever the sweep currently is; values outside
        // 0..1 are clamped so the arc never wraps past a full circle.
        sweep.animateTo(progress.coerceIn(0f, 1f), tween(durationMillis = 950, easing = FastOutSlowInEasing))
    }
    val glowTransition = rememberInfiniteTransition(label = "ringGlow")
    // Runs forever between 0.45 and 1 and back, 1.7 seconds each way; it scales the glow at the
    // arc's start point.
    val breathe by glowTransition.animateFloat(
        initialValue = 0.45f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1700), RepeatMode.Reverse),
        label = "ringBreathe",
    )
    Box(modifier = modifier.size(RingBoxSize.dp), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            val stroke = RingStroke.dp.toPx()
            val inset = RingInset.dp.toPx()
            val halfStroke = stroke / 2f
            // Arcs are drawn on the stroke's centre line, so the inset grows by half the stroke: 9
            // + 4.75 = 13.75dp.
            val arcInset = inset + halfStroke
            val ringCenter = Offset(size.width / 2f, size.height / 2f)
            // In the 228dp box this gives 114 - 13.75 = 100.25dp, the radius the tip dot and top
            // dot are placed on.
            val radius = size.minDimension / 2f - arcInset
            val arcTopLeft = Offset(arcInset, arcInset)
            val arcSize = Size(size.width - arcInset * 2f, size.height - arcInset * 2f)
            val fraction = sweep.value
            val sweepAngle = fraction * 360f
            val haloRadius = size.minDimension / 2f
            // The outer halo peaks at 88% of its 114dp radius, about 100dp, which puts the faint
            // green band right on the ring.
            drawCircle(
                Brush.radialGradient(
                    0.7f to Color.Transparent,
                    0.88f to NeonGreen.copy(alpha = 0.11f),
                    1f to Color.Transparent,
                    center = ringCenter,
                    radius = haloRadius,
                ),
                radius = haloRadius,
                center = ringCenter,
            )
            drawCircle(
                Brush.radialGradient(
                    listOf(Color.Transparent, NeonGreenDeep.copy(alpha = 0.06f), NeonGreenDeep.copy(alpha = 0.14f)),
                    center = ringCenter,
                    radius = radius,
                ),
                radius = radius,
                center = ringCenter,
            )
            // Full, dim track circle drawn under the progress arc so the unfilled part stays
            // visible.
            drawArc(NeonGreenDeep.copy(alpha = 0.14f), 0f, 360f, false, arcTopLeft, arcSize, style = Stroke(width = stroke))
            // Sweeps of half a degree or less draw nothing, so a near-zero progress shows only the
            // track.
            if (sweepAngle > 0.5f) {
                // Start the progress arc at 12 o'clock.
                rotate(-90f) {
                    // Wide, faint, round-capped copy of the arc beneath the main stroke, acting as
                    // a glow.
                    drawArc(
                        NeonGreen.copy(alpha = 0.1f), 0f, sweepAngle, false, arcTopLeft, arcSize,
                        style = Stroke(width = stroke * 2.3f, cap = StrokeCap.Round),
                    )
                    // The colour stops scale with the fraction so the whole gradient spans the
                    // drawn arc: at 0.5 the colours change at 0.275, 0.435 and 0.5 of the circle.
                    // The 0.999 cap keeps that stop below the final 1f stop when the ring is full.
                    drawArc(
                        Brush.sweepGradient(
                            0f to NeonGreenBright,
                            fraction * 0.55f to NeonGreen,
                            fraction * 0.87f to NeonGreenSoft,
                            fraction.coerceAtMost(0.999f) to NeonGreenDeep,
                            1f to NeonGreenDeep,
                            center = ringCenter,
                        ),
                        0f, sweepAngle, false, arcTopLeft, arcSize,
                        style = Stroke(width = stroke, cap = StrokeCap.Butt),
                    )
                }
                // The tip dot is drawn outside the rotated block, so 90 degrees are taken off to
                // match it: a 90 degree sweep gives angle 0, which places the dot at 3 o'clock.
                val tipAngle = Math.toRadians((sweepAngle - 90f).toDouble()).toFloat()
                drawCircle(
                    NeonGreenDeep,
                    radius = halfStroke,
                    center = Offset(cos(tipAngle) * radius + ringCenter.x, sin(tipAngle) * radius + ringCenter.y),
                )
                val top = Offset(ringCenter.x, ringCenter.y - radius)
                // The radius moves between about 0.90 and 1.0 times 2.7 strokes as breathe moves
                // from 0.45 to 1, while the glow's alpha moves from 0.18 to 0.4.
                val glowRadius = (breathe * 0.18f + 0.82f) * (stroke * 2.7f)
                drawCircle(
                    Brush.radialGradient(listOf(NeonGreenBright.copy(alpha = breathe * 0.4f), Color.Transparent), center = top, radius = glowRadius),
                    radius = glowRadius,
                    center = top,
                )
                // A bright dot that caps the arc's starting end at 12 o'clock.
                drawCircle(NeonGreenBright, radius = halfStroke, center = top)
            }
        }
        // The 7dp bottom padding nudges the centre text block slightly upward inside the ring.
        Column(Modifier.padding(bottom = 7.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            SparkleGlyph()
            Spacer(Modifier.height(8.dp))
            Text(label, color = TextPrimary, maxLines = 1, style = TimerStyle.copy(fontSize = 32.sp))
            Spacer(Modifier.height(8.dp))
            Text(
                stringResource(R.string.earn_remaining),
                color = TextSecondary,
                style = MetricLabelStyle.copy(fontSize = 10.sp, letterSpacing = 2.2.sp),
            )
        }
    }
}

/**
 * Full date with month name, year and 24-hour time, formatted in the first configured locale and
 * the default time zone.
 */
private fun formatFullStamp(context: Context, millis: Long): String {
    val locale = context.resources.configuration.locales[0]
    val full = SimpleDateFormat("d MMMM yyyy, HH:mm", locale)
    return full.format(Date(millis))
}

/**
 * Short timestamp for a collapsed row: "today" or "yesterday" string resources wrap the 24-hour
 * time, and older or future stamps get a short day and month before the time.
 */
private fun formatStamp(context: Context, millis: Long): String {
    val locale = context.resources.configuration.locales[0]
    val time = SimpleDateFormat("HH:mm", locale).format(Date(millis))
    return when (dayOffset(millis)) {
        0 -> context.getString(R.string.date_today, time)
        1 -> context.getString(R.string.date_yesterday, time)
        else -> SimpleDateFormat("d MMM", locale).format(Date(millis)) + ", " + time
    }
}

private fun hoursLabel(context: Context, millis: Long): String {
    // Whole hours, rounded down and at least 1: 5,400,000 ms gives 1, 1,800,000 ms gives 0 and is
    // raised to 1, and 7,200,000 ms gives 2.
    val h = max(1, (millis / HourMillis).toInt())
    // The count both picks the plural form and fills the format argument.
    return context.resources.getQuantityString(R.plurals.hours_added, h, h)
}
