package com.belvofen.vpn.ui.components

import android.view.HapticFeedbackConstants
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.rounded.PowerSettingsNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.theme.AccentGradient
import com.belvofen.vpn.ui.theme.AppFont
import com.belvofen.vpn.ui.theme.BgRoot
import com.belvofen.vpn.ui.theme.BorderGlass
import com.belvofen.vpn.ui.theme.BorderNeon
import com.belvofen.vpn.ui.theme.Cyan
import com.belvofen.vpn.ui.theme.Lime
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.NeonGreenBright
import com.belvofen.vpn.ui.theme.OnAccent
import com.belvofen.vpn.ui.theme.SurfaceGlass
import com.belvofen.vpn.ui.theme.SurfaceGlassTop
import com.belvofen.vpn.ui.theme.TextSecondary

/** Middle stop of the progress highlight gradient. */
private val AccentMid = Color(0xFF6FF08A)

/**
 * Connect button shape — pill.
 */
private val ConnectShape = RoundedCornerShape(30.dp)

/** Glass fill for round buttons + the glass state of the connect button. */
private val GlassFill = Brush.verticalGradient(listOf(SurfaceGlassTop, SurfaceGlass))

/** IDLE fill of a disabled connect button: dark, muted glass so the still
 *  button nearly dissolves into the card. */
private val DormantFill = Brush.horizontalGradient(
    listOf(Color(0xFF444B37), Color(0xFF39453B), Color(0xFF354742)),
)

/** Sheen colours. Two variants so it stays visible on both the accent and the
 *  glass fills: near-white on the accent, green on the glass. */
private val SheenOnAccent = Color.White.copy(alpha = 0.38f)
private val SheenOnGlass = Lime.copy(alpha = 0.16f)

/** Gradient for primary action fills. */
val ActionFillBrush: Brush = AccentGradient

/** Bright green gradient for action glyph discs. */
private val GlyphFill = Brush.linearGradient(
    listOf(NeonGreenBright, Lime),
)

/** Round icon disc: green gradient fill with an [OnAccent] glyph. */
@Composable
fun ActionGlyph(icon: ImageVector, modifier: Modifier = Modifier, size: Dp = 22.dp) {
    // At the default 22dp, the glyph is about 13.6dp (0.62 × 22).
    Box(
        modifier = modifier.size(size).background(GlyphFill, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(size * 0.62f),
            tint = OnAccent,
        )
    }
}

/**
 * Small round icon button for the top header.
 * Pure glass with a neon-green ring + neon-green glyph by default. Pass [color]
 * to tint the glyph in state colours.
 */
@Composable
fun CircleIconButton(
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = NeonGreen,
    contentDescription: String? = null,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val scale by pressScale(interactionSource, 0.92f)
    // scale is passed as a lambda, so roundGlassButton reads it inside graphicsLayer. The press
    // animation then updates only the layer, without recomposing this Box.
    Box(
        modifier = modifier
            .roundGlassButton { scale }
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(17.dp), tint = color)
    }
}

/**
 * Connect button. The state drives every visual:
 *  - DISCONNECTED / ERROR: accent gradient fill, pressable; a dark dormant pill
 *    while disabled.
 *  - CONNECTING: dimmed accent fill + a traveling sheen, not clickable.
 *    `busy=true` shows this look unless the state is DISCONNECTING.
 *  - CONNECTED / DISCONNECTING: glass with a neon-green border + tint.
 */
@Composable
fun ConnectButton(
    state: ConnectionState,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    busy: Boolean = false,
) {
    val view = LocalView.current
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // DISCONNECTING is both busy and pending, so it gets the glass fill with the glass sheen.
    // CONNECTING gets the dimmed accent fill with the near-white sheen. busy also takes a
    // CONNECTED state off the glass look.
    val isBusy = busy || state == ConnectionState.CONNECTING ||
        state == ConnectionState.DISCONNECTING
    val isConnected = state == ConnectionState.CONNECTED && !busy
    // busy shows as CONNECTING, except while disconnecting
    val shownState = if (busy && state != ConnectionState.DISCONNECTING) ConnectionState.CONNECTING else state
    // glass look: connected, or disconnecting
    val isPending = isConnected || shownState == ConnectionState.DISCONNECTING

    // IDLE-SILENT: a disabled idle button is only a faint dark pill.
    val isDormant = !enabled && !isBusy && !isConnected

    // This uses the same condition as the clickable's enabled flag, so a button that can't be
    // clicked never shrinks.
    val pressScale by animateFloatAsState(
        if (pressed && enabled && !isBusy) 0.975f else 1f,
        spring(dampingRatio = 0.6f, stiffness = 700f), label = "connectScale",
    )
    // Static, state-driven glow under the button; it just eases in/out with the state.
    val breathGlow by animateFloatAsState(
        when {
            // Order matters here: dormant and pending are checked before pressed, so a pressed
            // connected button still gets no glow.
            isDormant || isPending -> 0f
            isBusy -> 0.45f
            pressed -> 1f
            else -> 0.78f
        },
        animationSpec = tween(320), label = "connectGlow",
    )
    val contentColor by animateColorAsState(
        if (isDormant) TextSecondary else if (isPending) Lime else OnAccent,
        tween(260), label = "connectContent",
    )

    // The label follows shownState, so busy on a DISCONNECTED or CONNECTED state reads as
    // connecting. There is no else branch, so a new ConnectionState value fails to compile here
    // until it gets a label.
    val label = when (shownState) {
        ConnectionState.CONNECTED -> stringResource(R.string.btn_disconnect)
        ConnectionState.CONNECTING -> stringResource(R.string.btn_connecting)
        ConnectionState.DISCONNECTING -> stringResource(R.string.btn_disconnecting)
        ConnectionState.ERROR -> stringResource(R.string.btn_retry)
        ConnectionState.DISCONNECTED -> stringResource(R.string.btn_connect)
        ConnectionState.RECONNECTING -> stringResource(R.string.btn_connecting)
    }

    // underGlow comes before clip in this chain, so the halo is drawn outside the pill. Moved
    // after clip, it would be cut to ConnectShape. graphicsLayer comes first, so the press scale
    // shrinks the glow, fill and content together.
    Box(
        modifier = modifier
            .graphicsLayer { scaleX = pressScale; scaleY = pressScale }
            .fillMaxWidth()
            .height(60.dp)
            .underGlow { breathGlow }
            .clip(ConnectShape)
            .then(
                when {
                    // CONNECTED / DISCONNECTING: neon glass — green border +
                    // green tint so the state reads instantly at a glance
                    isPending -> Modifier
                        .background(GlassFill)
                        .background(CardTintWash)
                        .border(1.dp, BorderNeonStrong, ConnectShape)
                    // IDLE and disabled: dark, thin edge — sits in the field
                    isDormant -> Modifier
                        .background(DormantFill)
                        .border(1.dp, BorderGlass, ConnectShape)
                    else -> Modifier.background(AccentGradient, alpha = if (isBusy) 0.8f else 1f)
                },
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled && !isBusy,
                role = Role.Button,
            ) {
                // This runs only while the clickable is enabled, so a busy or disabled button
                // gives no haptic.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                onClick()
            },
        contentAlignment = Alignment.Center,
    ) {
        // The sheen is drawn before the Row, so it passes under the icon and label.
        if (isBusy) Sheen(if (isPending) SheenOnGlass else SheenOnAccent, Modifier.matchParentSize())

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the accent fill gets the OnAccent disc. The glass and dormant fills show a bare
            // glyph in contentColor.
            if (!isPending && !isDormant) {
                Box(
                    modifier = Modifier.size(24.dp).background(OnAccent, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Filled.PowerSettingsNew, contentDescription = null,
                        modifier = Modifier.size(15.dp), tint = Lime,
                    )
                }
            } else {
                Icon(
                    if (isPending) Icons.Rounded.PowerSettingsNew else Icons.Filled.PowerSettingsNew,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = contentColor,
                )
            }
            Spacer(Modifier.width(10.dp))
            Text(
                text = label,
                color = contentColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFont,
                letterSpacing = 1.2.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/** Borderless text button; the label brightens while pressed. */
@Composable
fun GhostButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(RoundedCornerShape(14.dp))
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text, modifier = Modifier.padding(horizontal = 12.dp),
            color = if (pressed) NeonGreenBright else Lime,
            fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = AppFont, letterSpacing = 1.sp,
            overflow = TextOverflow.Ellipsis, maxLines = 1,
        )
    }
}


/** Round glass button with a crown glyph — the entry into Premium.
 *  Native `semantics` content description, like [InboxButton]. */
@Composable
fun PremiumButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val interactionSource = remember { MutableInteractionSource() }
    val scale by pressScale(interactionSource, 0.92f)
    // stringResource is composable, so the description is read here rather than inside the
    // semantics lambda.
    val cd = stringResource(R.string.cd_premium)
    Box(
        modifier = modifier
            .roundGlassButton { scale }
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = cd },
        contentAlignment = Alignment.Center,
    ) {
        Spacer(
            Modifier
                .size(17.dp)
                .drawWithCache {
                    // Crown: five-point top edge over a rounded base band.
                    val w = size.width; val h = size.height
                    val baseY = 0.86f * h
                    val valleyY = 0.42f * h
                    val sideY = 0.16f * h
                    val baseLeft = 0.13f * w
                    val path = Path().apply {
                        moveTo(0f, sideY)
                        lineTo(0.27f * w, valleyY)
                        lineTo(0.5f * w, 0.06f * h)
                        lineTo(0.73f * w, valleyY)
                        lineTo(w, sideY)
                        lineTo(0.87f * w, baseY)
                        // The band starts at baseLeft (0.13w) and is 0.74w wide, so it ends at
                        // 0.87w, matching the path's lower corners. It spans 0.86h to 0.98h.
                        lineTo(baseLeft, baseY)
                        close()
                    }
                    val brush = Brush.verticalGradient(listOf(NeonGreenBright, Lime), startY = 0f, endY = h)
                    val bandTopLeft = Offset(baseLeft, baseY)
                    val bandSize = Size(w * 0.74f, 0.12f * h)
                    val bandCorner = h * 0.05f
                    val bandRadius = CornerRadius(bandCorner, bandCorner)
                    // drawWithCache builds the path and brush once per size. Only these draw calls
                    // rerun on each frame.
                    onDrawBehind {
                        drawPath(path, brush)
                        drawRoundRect(Lime, bandTopLeft, bandSize, bandRadius)
                    }
                },
        )
    }
}

/** Traveling sheen strip across the button, fading out at both of its edges. */
@Composable
private fun Sheen(color: Color, modifier: Modifier = Modifier) {
    // infiniteRepeatable restarts from 0 each cycle. With FastOutSlowInEasing the sheen speeds up,
    // then slows across the button, in every 1.5 s pass.
    val phase by rememberInfiniteTransition(label = "sheen").animateFloat(
        0f, 1f,
        infiniteRepeatable(tween(1500, easing = FastOutSlowInEasing)),
        label = "sheenX",
    )
    Spacer(
        modifier = modifier
            .drawWithCache {
                val strip = size.width * 0.42f
                val stripSize = Size(strip, size.height)
                // Soft fade each side so no hard edge reads as a line.
                val brush = Brush.horizontalGradient(
                    colors = listOf(color.copy(alpha = 0f), color, color.copy(alpha = 0f)),
                    startX = 0f, endX = strip,
                )
                onDrawBehind {
                    // At phase 0 the strip sits at -strip, wholly off the left edge. At phase 1 it
                    // sits at size.width, wholly off the right, so the jump back on restart is
                    // never seen. With width 300 and strip 126, x runs from -126 to 300.
                    val x = phase * (size.width + strip) - strip
                    // translate moves the brush along with the rect, so the gradient, defined from
                    // 0 to strip, keeps its fades on the strip's own edges.
                    translate(left = x) { drawRect(brush, size = stripSize) }
                }
            },
    )
}

/**
 * "Inbox" round button (glass + neon-green accent) with a neon badge when there
 * are unread messages. Uses native `Modifier.semantics` (content description).
 */
@Composable
fun InboxButton(count: Int, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val interactionSource = remember { MutableInteractionSource() }
    val scale by pressScale(interactionSource, 0.92f)
    val cd = stringResource(R.string.cd_inbox)
    Box(
        modifier = modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .size(35.dp)
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = cd },
    ) {
        // The clip lives on this inner box, not the outer one, so the badge can sit past the 35dp
        // bounds without being cut off. That is why roundGlassButton, which clips, isn't used
        // here.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(CircleShape)
                .background(GlassFill)
                .border(1.dp, BorderNeon, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Default.Inbox, contentDescription = null,
                modifier = Modifier.size(18.dp), tint = Lime,
            )
        }
        // A zero or negative count shows no badge.
        if (count > 0) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(4.dp, (-3).dp)
                    .widthIn(min = 16.dp)
                    .height(16.dp)
                    .background(Lime, CircleShape)
                    .border(1.5.dp, BgRoot, CircleShape)
                    .padding(horizontal = 3.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = if (count > 9) "9+" else "$count",
                    color = OnAccent,
                    fontSize = 8.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFont,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Indeterminate progress bar: a neon-green highlight traveling over a dark
 * track, for async operations.
 */
@Composable
fun NeonProgressBar(modifier: Modifier = Modifier) {
    // LinearEasing keeps the highlight at a constant speed. Each 1.3 s pass restarts off the left
    // edge.
    val phase by rememberInfiniteTransition(label = "progress").animateFloat(
        0f, 1f,
        infiniteRepeatable(tween(1300, easing = LinearEasing)),
        label = "progressOffset",
    )
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .height(5.dp)
            .clip(CircleShape)
            .background(ProgressTrack)
            .drawWithCache {
                val strip = size.width * 0.38f
                val stripSize = Size(strip, size.height)
                // Half the height as corner radius gives the strip fully round ends.
                val corner = size.height / 2f
                val cornerRadius = CornerRadius(corner, corner)
                val brush = Brush.horizontalGradient(
                    colors = listOf(Lime, AccentMid, Cyan),
                    startX = 0f,
                    endX = strip,
                )
                onDrawBehind {
                    // This is the same travel as the sheen. With width 200 the strip is 76 wide
                    // and x runs from -76 to 200. The CircleShape clip above trims the strip where
                    // it overhangs the track.
                    val x = phase * (size.width + strip) - strip
                    translate(left = x) {
                        drawRoundRect(brush, size = stripSize, cornerRadius = cornerRadius)
                    }
                }
            },
    )
}

/**
 * Layered neon halo drawn behind a shape: [layers] rounded rects growing out to
 * [spread], each fainter the further out it lies. Nothing is drawn while [alpha]
 * is (nearly) zero.
 */
fun Modifier.neonGlow(
    shape: CornerBasedShape,
    color: Color,
    alpha: Float,
    spread: Dp = 14.dp,
    layers: Int = 5,
): Modifier = this.drawBehind {
    if (alpha <= 0.01f) return@drawBehind
    val spreadPx = spread.toPx()
    // Only the top-start corner is read, so every layer uses that one radius. Each layer adds grow
    // to it so the rings stay concentric.
    val radius = shape.topStart.toPx(size, this)
    // Layers are drawn outermost first, so the brighter inner layers paint over the fainter ones.
    // With layers = 5 and spread 14dp, layer 5 grows 14dp at fade 0.2 (alpha factor 0.085 × 0.04).
    // Layer 1 grows 2.8dp at fade 1 (alpha factor 0.085). A layers value of 0 or less draws
    // nothing.
    for (layer in layers downTo 1) {
        val step = layer.toFloat()
        val count = layers.toFloat()
        val grow = spreadPx * step / count
        val fade = 1f - (step - 1f) / count
        val growRadius = grow + radius
        drawRoundRect(
            color = color.copy(alpha = 0.085f * alpha * fade * fade),
            topLeft = Offset(-grow, -grow),
            size = Size(size.width + 2f * grow, size.height + 2f * grow),
            cornerRadius = CornerRadius(growRadius, growRadius),
        )
    }
}

/** The round-button look shared by the top-bar buttons: a glass fill with a
 *  neon rim, scaled by [scale] (read at draw time); callers add their own
 *  click semantics + content. */
private fun Modifier.roundGlassButton(scale: () -> Float): Modifier = this
    .graphicsLayer { val s = scale(); scaleX = s; scaleY = s }
    .size(35.dp)
    .clip(CircleShape)
    .background(GlassFill)
    .border(1.dp, BorderNeon, CircleShape)


/**
 * Soft neon-green glow under the Connect capsule, faded by [alpha] (read at
 * draw time) — a radial-gradient fill stretched horizontally instead of a real blur.
 */
private fun Modifier.underGlow(alpha: () -> Float): Modifier = this.drawWithCache {
    val radiusX = 22.dp.toPx() + size.width / 2f
    val radiusY = 26.dp.toPx() + size.height / 2f
    val center = Offset(size.width / 2f, size.height * 0.62f)
    // Three stops so the falloff eases out with no abrupt ring.
    val brush = Brush.radialGradient(
        0f to Lime.copy(alpha = 0.32f),
        0.55f to Lime.copy(alpha = 0.09f),
        1f to LimeClear,
        center = center,
        radius = radiusY,
    )
    // The gradient is a circle of radius radiusY, stretched sideways by this factor into an
    // ellipse. For a 300×60 px button at density 1: radiusX = 22+150 = 172, radiusY = 26+30 = 56,
    // so stretch ≈ 3.07.
    val stretch = radiusX / radiusY
    onDrawBehind {
        // alpha is read here, at draw time, so the animated glow only triggers a redraw. The
        // cached brush is rebuilt only when the size changes. Values of 0.01 or less skip drawing.
        val glow = alpha().coerceIn(0f, 1f)
        if (glow > 0.01f) {
            scale(scaleX = stretch, scaleY = 1f, pivot = center) {
                drawCircle(brush, radius = radiusY, center = center, alpha = glow)
            }
        }
    }
}
