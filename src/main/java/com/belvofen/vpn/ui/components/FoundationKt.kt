/*
 * Shared Jetpack Compose building blocks for screens: glass cards, buttons, chips, icon tiles, a
 * switch, tabs, a header and setting rows, all painted from theme colors plus a few local brushes
 * and shapes. Most surfaces go through Modifier.cabinetSurface, which clips to a shape and stacks
 * the card fill, an optional tone wash and a border chosen by CardTone. Pressable pieces remember
 * their own MutableInteractionSource and hand it to both clickable and pressScale, so the same
 * press events drive the click and a springy graphicsLayer scale. Default ripple indication is
 * turned off in those pressable pieces. PrimaryActionButton and SecondaryButton only fix
 * CabinetButton's primary flag and sizing.
 */
package com.belvofen.vpn.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.theme.AccentGradient
import com.belvofen.vpn.ui.theme.AccentWash
import com.belvofen.vpn.ui.theme.AccentWashStrong
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.AppFont
import com.belvofen.vpn.ui.theme.BorderGlass
import com.belvofen.vpn.ui.theme.BorderNeon
import com.belvofen.vpn.ui.theme.BorderSubtle
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.Lime
import com.belvofen.vpn.ui.theme.MetricLabelStyle
import com.belvofen.vpn.ui.theme.MetricValueStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.NeonGreenBright
import com.belvofen.vpn.ui.theme.OnAccent
import com.belvofen.vpn.ui.theme.ScreenTitleStyle
import com.belvofen.vpn.ui.theme.SegmentLabelStyle
import com.belvofen.vpn.ui.theme.SurfaceCard
import com.belvofen.vpn.ui.theme.SurfaceGlass
import com.belvofen.vpn.ui.theme.SurfaceGlassTop
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import kotlin.math.roundToInt

/**
 * Opacity applied through graphicsLayer to a disabled CabinetButton; it dims the whole button,
 * icon and label included, instead of swapping colors.
 */
const val DisabledAlpha = 0.45f

/**
 * Default outline for GlassCard; cabinetSurface uses the same shape for clip and border, so the
 * 1.dp stroke follows the rounded corners.
 */
val CardShape = RoundedCornerShape(21.dp)

/**
 * Horizontal inset that ScreenHeader applies on both sides of its bar.
 */
val ScreenPadding = 22.dp

/**
 * Base layer painted first by cabinetSurface under every tone, running from SurfaceGlassTop at the
 * top to SurfaceCard at the bottom.
 */
val CardFillBrush = Brush.verticalGradient(listOf(SurfaceGlassTop, SurfaceCard))

/** Lime with zero alpha — fade-out end of the card washes. */
val LimeClear = Lime.copy(alpha = 0f)

/**
 * Wash for CardTone.Tint: AccentWash at the start, fully transparent lime from 55% of the gradient
 * on. linearGradient with no start or end runs from the top-left to the bottom-right of the drawn
 * area, so only the top-left part of the card is tinted.
 */
val CardTintWash = Brush.linearGradient(0f to AccentWash, 0.55f to LimeClear)

/**
 * Stronger wash for CardTone.Accent: lime at 12% opacity fading out by 60% of the diagonal;
 * cabinetSurface pairs it with CardAccentBorder.
 */
private val CardAccentWash = Brush.linearGradient(0f to Lime.copy(alpha = 0.12f), 0.6f to LimeClear)

/**
 * Border for CardTone.Accent surfaces, lime at 30% opacity; BorderNeonStrong below uses 45%.
 */
private val CardAccentBorder = Lime.copy(alpha = 0.3f)

/**
 * Used by GlowIcon when active and StatusPill when highlighted, in place of BorderNeon.
 */
val BorderNeonStrong = Lime.copy(alpha = 0.45f)

/**
 * Fill behind the outlined, non-primary CabinetButton, under its BorderGlass stroke.
 */
val SurfaceWhisper = Color(0x0BFFFFFF)

val ProgressTrack = Color(0x12FFFFFF)

/**
 * Corner shape for CabinetButton, used both to clip the fill and to draw the outline, so the two
 * line up.
 */
private val ButtonShape = RoundedCornerShape(14.dp)

/** Glass card; scales slightly on press when clickable. */
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    /** Accent tone; takes precedence over [tinted]. */
    prominent: Boolean = false,
    tinted: Boolean = false,
    shape: Shape = CardShape,
    /** Uniform inset between border and content. */
    padding: Dp = 16.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // One source per card, shared between clickable and pressScale; remember keeps the same source
    // across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // The scale only reacts when the card is clickable: with onClick null pressScale holds 1f, so
    // a static card never shrinks. While pressed it shrinks by 1.5%.
    val scale by pressScale(interactionSource, pressedScale = 0.985f, enabled = onClick != null)
    // With neither flag set the card gets CardTone.Plain.
    val tone = when {
        prominent -> CardTone.Accent
        tinted -> CardTone.Tint
        else -> CardTone.Plain
    }

    // Order matters: graphicsLayer comes before the surface so fill, wash and border scale
    // together; clickable sits outside the padding so the whole card, inset included, is the hit
    // area; padding comes last so it only insets the content.
    val contentModifier = modifier
        .graphicsLayer {
            scaleX = scale
            scaleY = scale
        }
        .cabinetSurface(shape = shape, tone = tone)
        .then(
            if (onClick != null) {
                // indication = null removes the default ripple; the only press feedback is the
                // scale.
                Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            } else {
                Modifier
            },
        )
        .padding(padding)

    // content runs in ColumnScope, so callers' children stack vertically inside the padded
    // surface.
    Column(modifier = contentModifier, content = content)
}

/**
 * Shared button body: accent gradient when [primary], outlined glass otherwise.
 */
@Composable
fun CabinetButton(
    text: String,
    onClick: () -> Unit,
    primary: Boolean,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    height: Dp = 48.dp,
    fontSize: TextUnit = 14.sp,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Passing enabled keeps a disabled button from scaling, and clickable below ignores taps when
    // enabled is false, so a dimmed button does not respond.
    val scale by pressScale(interactionSource, pressedScale = 0.98f, enabled = enabled)
    // Primary buttons sit on the accent gradient and use OnAccent; outlined ones use TextPrimary.
    // The same color also tints the optional icon.
    val labelColor = if (primary) OnAccent else TextPrimary

    // Modifier order: full width and fixed height, then scale and dimming in one layer, then clip
    // to ButtonShape before painting so the fill keeps rounded corners, then the click area, then
    // horizontal padding that only insets the label.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                // Alpha here applies to everything drawn after this layer: fill, border, icon and
                // text.
                alpha = if (enabled) 1f else DisabledAlpha
            }
            .clip(ButtonShape)
            .then(
                if (primary) {
                    Modifier.background(AccentGradient)
                } else {
                    // The outline is drawn with the same ButtonShape after clipping, so the 1.dp
                    // stroke sits inside the clipped edge.
                    Modifier.background(SurfaceWhisper).border(1.dp, BorderGlass, ButtonShape)
                },
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With an icon the content is icon, an 8.dp gap, then the label, centered as a group by
        // Arrangement.Center.
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = labelColor)
            Spacer(Modifier.width(8.dp))
        }
        // weight(1f, fill = false) lets the label shrink into the space left beside the icon and
        // ellipsize, without stretching it across the row, which would break the centering.
        Text(
            text = text,
            modifier = Modifier.weight(1f, fill = false),
            color = labelColor,
            fontSize = fontSize,
            fontWeight = if (primary) FontWeight.SemiBold else FontWeight.Medium,
            fontFamily = AppFont,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/** Small pill with a colored dot. */
@Composable
fun FeatureChip(
    text: String,
    modifier: Modifier = Modifier,
    dotColor: Color = Lime,
) {
    // background and border both use CircleShape, which rounds the ends of a wide row into a pill;
    // the chip sizes to its text.
    Row(
        modifier = modifier
            .background(SurfaceGlass, CircleShape)
            .border(1.dp, BorderNeon, CircleShape)
            .padding(start = 9.dp, top = 6.dp, end = 11.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The dot is a 6.dp box painted with a circular background, so it renders round without a
        // clip.
        Box(Modifier.size(6.dp).background(dotColor, CircleShape))
        Spacer(Modifier.width(6.dp))
        Text(
            text = text,
            color = TextPrimary,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFont,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/** Icon centered in a tinted, bordered tile. */
@Composable
fun GlowIcon(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    size: Dp = 36.dp,
    iconSize: Dp = 18.dp,
    tint: Color = NeonGreen,
    shape: Shape = RoundedCornerShape(12.dp),
    /** Stronger fill and border. */
    active: Boolean = false,
) {
    // Clipped to shape before the background so the wash keeps the corners; active swaps fill and
    // border to their strong variants together.
    Box(
        modifier = modifier
            .size(size)
            .clip(shape)
            .background(if (active) AccentWashStrong else AccentWash)
            .border(1.dp, if (active) BorderNeonStrong else BorderNeon, shape),
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no content description, so accessibility services treat it as decorative.
        Icon(icon, contentDescription = null, modifier = Modifier.size(iconSize), tint = tint)
    }
}

/** Small stat tile: label over value. */
@Composable
fun MetricTile(label: String, value: String, modifier: Modifier = Modifier) {
    // Fixed 68.dp height with centered arrangement, so label, 8.dp gap and value sit as one block
    // in the middle; both lines are single-line with ellipsis, so long values truncate instead of
    // growing the tile.
    Column(
        modifier = modifier
            .height(68.dp)
            .cabinetSurface(RoundedCornerShape(16.dp))
            .padding(horizontal = 6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = label,
            color = TextMuted,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MetricLabelStyle,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = value,
            color = TextPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MetricValueStyle,
        )
    }
}

/** Selectable glass option card. */
@Composable
fun ModeCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // No pressScale here: the source only serves the ripple-free click.
    val interactionSource = remember { MutableInteractionSource() }
    // selected switches the surface to CardTone.Accent and the icon to Lime and the title to
    // TextPrimary; unselected uses Plain and TextSecondary. The subtitle stays TextMuted either
    // way.
    Column(
        modifier = modifier
            .cabinetSurface(
                RoundedCornerShape(18.dp),
                tone = if (selected) CardTone.Accent else CardTone.Plain,
            )
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 13.dp),
    ) {
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            tint = if (selected) Lime else TextSecondary,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = title,
            color = if (selected) TextPrimary else TextSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = CardTitleStyle,
        )
        Text(
            text = subtitle,
            color = TextMuted,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = CardSubtitleStyle,
        )
    }
}

/** Toggle — on: lime track + accent knob; off: subtle track + muted knob. */
@Composable
fun NeonSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    // knobOffset moves between 0 and 1 on a spring with dampingRatio 0.72, below 1, so it can
    // overshoot past either end before settling; the offset lambda clamps it before converting to
    // pixels.
    val knobOffset by animateFloatAsState(
        targetValue = if (checked) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.72f, stiffness = 700f), label = "switch",
    )
    // Track and knob colors fade over 200ms with tween, separately from the spring that drives
    // position.
    val trackColor by animateColorAsState(
        targetValue = if (checked) Lime else BorderSubtle,
        animationSpec = tween(200),
        label = "switchTrack",
    )
    val knobColor by animateColorAsState(
        targetValue = if (checked) OnAccent else TextMuted,
        animationSpec = tween(200),
        label = "switchKnob",
    )
    val trackWidth = 42.dp
    val knobSize = 18.dp
    // inset is applied as padding inside the track: track height 24 minus 2 × 3 equals the 18.dp
    // knob, so the knob fits flush vertically. With these values travel is 42 − 18 − 3 × 2 =
    // 18.dp.
    val inset = 3.dp
    // Horizontal distance the knob moves inside the padded track.
    val travel = trackWidth - knobSize - inset * 2
    val interactionSource = remember { MutableInteractionSource() }
    // toggleable with Role.Switch exposes the checked state to accessibility and calls
    // onCheckedChange with the opposite of checked; the switch keeps no state of its own, so it
    // only moves when the caller passes a new checked value.
    Box(
        modifier = modifier
            .width(trackWidth)
            .height(24.dp)
            .background(trackColor, CircleShape)
            .toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = null,
                role = Role.Switch,
                onValueChange = onCheckedChange,
            )
            .padding(inset),
    ) {
        // offset takes a lambda, so the animated value is read at layout time without recomposing;
        // at knobOffset 0.5 the knob sits 0.5 × 18.dp = 9.dp right of the left inset, rounded to
        // whole pixels.
        Box(
            modifier = Modifier
                .offset { IntOffset((knobOffset.coerceIn(0f, 1f) * travel.toPx()).roundToInt(), 0) }
                .size(knobSize)
                .background(knobColor, CircleShape),
        )
    }
}

/**
 * Accent-gradient variant of CabinetButton, defaulting to 50.dp tall with a 15.sp label instead of
 * CabinetButton's 48.dp and 14.sp.
 */
@Composable
fun PrimaryActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    height: Dp = 50.dp,
) = CabinetButton(
    text = text,
    onClick = onClick,
    primary = true,
    modifier = modifier,
    icon = icon,
    enabled = enabled,
    height = height,
    fontSize = 15.sp,
)

/** Top bar: back (chevron) + centered title + optional trailing slot. */
@Composable
fun ScreenHeader(
    title: String,
    onBack: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // statusBarsPadding moves the bar below the system status bar before the screen padding is
    // added.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = ScreenPadding, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both side slots are always 34.dp, even when empty, so the weighted title stays centered
        // whether or not a back action or trailing content is present.
        Box(Modifier.size(34.dp), contentAlignment = Alignment.CenterStart) {
            if (onBack != null) {
                // The back target is clipped to a circle before clickable, so its default press
                // ripple stays round.
                Box(
                    modifier = Modifier.size(34.dp).clip(CircleShape).clickable(onClick = onBack),
                    contentAlignment = Alignment.Center,
                ) {
                    // This icon carries the localized content description because it is the only
                    // label for the back control.
                    Icon(
                        Icons.Rounded.ArrowBackIosNew,
                        contentDescription = stringResource(R.string.cd_back),
                        modifier = Modifier.size(17.dp),
                        tint = TextPrimary,
                    )
                }
            }
        }
        // weight(1f) takes the space between the two fixed slots; long titles stay on one line and
        // ellipsize.
        Text(
            text = title,
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
            color = TextPrimary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ScreenTitleStyle,
        )
        // trailing is laid out within the 34.dp box and aligned to its end edge.
        Box(Modifier.size(34.dp), contentAlignment = Alignment.CenterEnd) {
            if (trailing != null) trailing()
        }
    }
}

/** Full-screen vertical column on the app background. */
@Composable
fun ScreenScaffold(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // fillMaxSize and the background follow the caller's modifier, so anything the caller adds,
    // such as padding, applies outside the painted background.
    Column(
        modifier = modifier.fillMaxSize().background(AppBackgroundBrush),
        content = content,
    )
}

/** Outlined glass button. */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
) = CabinetButton(
    text = text,
    onClick = onClick,
    primary = false,
    modifier = modifier,
    icon = icon,
    height = 48.dp,
    fontSize = 14.sp,
)

/** Uppercase letter-spaced section label. */
@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    // Kotlin's uppercase() uses the invariant locale, not the device locale, so callers pass
    // normal-case text and get the same casing on every device.
    Text(
        text = text.uppercase(),
        modifier = modifier,
        color = TextMuted,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = AppFont,
        letterSpacing = 0.7.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

// Lime pill label; [highlighted] uses the stronger wash and border.
@Composable
fun StatusPill(text: String, modifier: Modifier = Modifier, highlighted: Boolean = false) {
    // Background and border follow CircleShape and padding comes after them, so the pill wraps its
    // text with 11.dp by 6.dp of room.
    Text(
        text = text,
        modifier = modifier
            .background(
                if (highlighted) AccentWashStrong else AccentWash,
                CircleShape,
            )
            .border(
                1.dp,
                if (highlighted) BorderNeonStrong else BorderNeon,
                CircleShape,
            )
            .padding(horizontal = 11.dp, vertical = 6.dp),
        color = Lime,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = AppFont,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

// Four ascending bars; the first [level] (clamped to 0..4) are filled with [color].
@Composable
fun SignalBars(level: Int, modifier: Modifier = Modifier, color: Color = NeonGreen) {
    // Out-of-range levels are clamped: level 7 fills all four bars, level -1 fills none.
    val filled = level.coerceIn(0, 4)
    Row(
        modifier = modifier.height(19.dp),
        horizontalArrangement = Arrangement.spacedBy(2.2.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Bar i is (i − 1) × 4.1 + 7 dp tall, giving 7, 11.1, 15.2 and 19.3 dp; Alignment.Bottom
        // lines them up at the base.
        for (i in 1..4) {
            // Bar i is painted with color when i <= filled; for example, filled = 2 colors the two
            // shortest bars and leaves the others BorderSubtle.
            Box(
                Modifier
                    .width(4.3.dp)
                    .height(((i - 1) * 4.1f + 7).dp)
                    .clip(RoundedCornerShape(1.2.dp))
                    .background(if (i <= filled) color else BorderSubtle),
            )
        }
    }
}

// Equal-width tabs with a fading underline under the selected one.
@Composable
fun SegmentedTabs(
    items: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier.fillMaxWidth()) {
        // selectedIndex is only compared with each index, so a value outside the list, such as -1,
        // selects no tab.
        items.forEachIndexed { index, item ->
            val selected = index == selectedIndex
            // Each tab owns its alpha animation, tied to its position in items, so a switch fades
            // the old underline out and the new one in over the same 220ms.
            val underlineAlpha by animateFloatAsState(if (selected) 1f else 0f, tween(220), label = "underline")
            val interactionSource = remember { MutableInteractionSource() }
            // weight(1f) gives every tab the same width regardless of label length.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable(interactionSource = interactionSource, indication = null) { onSelect(index) }
                    .padding(vertical = 9.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = item,
                    modifier = Modifier.padding(horizontal = 4.dp),
                    color = if (selected) Lime else TextMuted,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = SegmentLabelStyle,
                )
                Spacer(Modifier.height(7.dp))
                // The underline is always laid out at 62% of the tab width and only its alpha
                // changes, so selecting a tab causes no layout shift.
                Box(
                    Modifier
                        .fillMaxWidth(0.62f)
                        .height(2.dp)
                        .graphicsLayer { alpha = underlineAlpha }
                        .background(Lime, CircleShape),
                )
            }
        }
    }
}

// Settings row: icon + title + optional subtitle + trailing slot (a chevron when only clickable).
@Composable
fun SettingRow(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // remember runs only when onClick is non-null, so switching onClick between null and a lambda
    // drops the remembered source and creates a new one.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (onClick != null) {
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onClick,
                    )
                } else {
                    Modifier
                },
            )
            .padding(vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Besides size, GlowIcon keeps its defaults here, so the tile is always NeonGreen on the
        // inactive wash.
        GlowIcon(icon, size = 34.dp, iconSize = 16.dp)
        // weight(1f) gives the text column the remaining width, pushing the trailing element to
        // the row's end.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(
                text = title,
                color = TextPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = CardTitleStyle,
            )
            // Without a subtitle the title alone is centered vertically against the icon.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = TextMuted,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = CardSubtitleStyle,
                )
            }
        }
        when {
            // trailing takes priority: a row with both trailing and onClick shows only trailing,
            // and a row with neither shows nothing at the end.
            trailing != null -> trailing()
            onClick != null -> Icon(
                Icons.Rounded.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = TextMuted,
            )
        }
    }
}

// Borderless text action with a press-scale; text turns brighter while pressed.
@Composable
fun TextActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // One source feeds both isPressed for the color change and pressScale for the shrink, so the
    // two change together.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val scale by pressScale(interactionSource, pressedScale = 0.98f)
    // defaultMinSize keeps the touch area at least 44.dp tall even for a single short line of
    // text.
    Box(
        modifier = modifier
            .defaultMinSize(minHeight = 44.dp)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clip(RoundedCornerShape(12.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = if (isPressed) NeonGreenBright else Lime,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFont,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/** Clips to [shape] and paints the card fill, tone wash and border. */
fun Modifier.cabinetSurface(shape: Shape, tone: CardTone = CardTone.Plain): Modifier {
    // clip comes first so the fill and wash stay inside shape; the tone wash is a second
    // background over CardFillBrush, and the border is drawn last, on top of both.
    val base = clip(shape).background(CardFillBrush)
    // Plain has no wash and a BorderGlass edge, Tint adds CardTintWash with BorderNeon, and Accent
    // adds CardAccentWash with CardAccentBorder.
    return when (tone) {
        CardTone.Plain -> base.border(1.dp, BorderGlass, shape)
        CardTone.Tint -> base.background(CardTintWash).border(1.dp, BorderNeon, shape)
        CardTone.Accent -> base.background(CardAccentWash).border(1.dp, CardAccentBorder, shape)
    }
}

/** Scale that springs to [pressedScale] while [interaction] is pressed and [enabled]. */
@Composable
fun pressScale(
    interaction: MutableInteractionSource,
    pressedScale: Float,
    enabled: Boolean = true,
): State<Float> {
    // pressed follows the press events that clickable or toggleable emit on this same source.
    val pressed by interaction.collectIsPressedAsState()
    // Returns the State rather than a Float, so callers that read it through by inside
    // graphicsLayer only redraw the layer instead of recomposing. A dampingRatio of 0.65 lets the
    // scale overshoot slightly on its way back to 1f. When enabled is false the target stays 1f.
    return animateFloatAsState(
        targetValue = if (pressed && enabled) pressedScale else 1f,
        animationSpec = spring(dampingRatio = 0.65f, stiffness = 800f),
        label = "pressScale",
    )
}
