package com.belvofen.vpn.ui.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.CallSplit
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.CloudOff
import androidx.compose.material.icons.rounded.Dns
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.core.util.TimeFormatter
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.BrandTile
import com.belvofen.vpn.ui.components.CircleIconButton
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.GlowIcon
import com.belvofen.vpn.ui.components.InboxButton
import com.belvofen.vpn.ui.components.NeonProgressBar
import com.belvofen.vpn.ui.components.PremiumButton
import com.belvofen.vpn.ui.components.PrimaryActionButton
import com.belvofen.vpn.ui.components.SecondaryButton
import com.belvofen.vpn.ui.components.StatusPill
import com.belvofen.vpn.ui.components.TextActionButton
import com.belvofen.vpn.ui.theme.BgRoot
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.Danger
import com.belvofen.vpn.ui.theme.LogoStyle
import com.belvofen.vpn.ui.theme.MetricLabelStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.OverlayTitleStyle
import com.belvofen.vpn.ui.theme.StatusStyle
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import com.belvofen.vpn.ui.theme.TimerStyle
import com.belvofen.vpn.ui.theme.Warning
import kotlinx.coroutines.delay
import kotlin.random.Random

/** Height of the subscription card, used by the home layout before the card is measured. */
internal val SubscriptionCardHeight: Dp = 172.dp

/** Status-bar inset in dp. */
@Composable
internal fun topInsetDp(): Dp = with(LocalDensity.current) { WindowInsets.statusBars.getTop(this).toDp() }

/** Haptic ticks through the host view; [enabled] follows the view's haptic setting. */
internal class Haptics(private val view: View) {
    val enabled: Boolean get() = view.isHapticFeedbackEnabled

    fun selection() {
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}

internal object LocalHaptics {
    val current: Haptics
        @Composable get() = Haptics(LocalView.current)
}

/** Fixed field of faint stars behind the home screen (same stars on every composition). */
@Composable
internal fun StarField(count: Int, modifier: Modifier = Modifier) {
    val stars = remember(count) {
        val rnd = Random(count)
        List(count) { Triple(Offset(rnd.nextFloat(), rnd.nextFloat()), 0.6f + rnd.nextFloat() * 1.1f, 0.15f + rnd.nextFloat() * 0.45f) }
    }
    Canvas(modifier) {
        for ((at, radius, alpha) in stars) {
            drawCircle(TextPrimary.copy(alpha = alpha), radius.dp.toPx(), Offset(at.x * size.width, at.y * size.height))
        }
    }
}

/** Brand, premium entry, inbox bell and gear. A long press on the logo calls [onLogoLongPress]. */
@Composable
internal fun HomeHeader(
    unreadMessages: Int,
    premiumActive: Boolean,
    onInboxClick: () -> Unit,
    onBadgeClick: () -> Unit,
    onGearClick: () -> Unit,
    onLogoLongPress: () -> Unit = {},
) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp).height(44.dp), verticalAlignment = Alignment.CenterVertically) {
        Row(
            Modifier.weight(1f).pointerInput(onLogoLongPress) { invokeOnLogoLongPress(onLogoLongPress) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BrandTile(size = 30.dp)
            Spacer(Modifier.width(9.dp))
            Text(stringResource(R.string.brand_name), color = TextPrimary, style = LogoStyle)
        }
        if (premiumActive) {
            StatusPill(stringResource(R.string.home_premium_badge), Modifier.clickable(onClick = onBadgeClick), highlighted = true)
        } else {
            PremiumButton(onClick = onBadgeClick)
        }
        Spacer(Modifier.width(8.dp))
        InboxButton(count = unreadMessages, onClick = onInboxClick)
        Spacer(Modifier.width(8.dp))
        CircleIconButton(Icons.Rounded.Settings, onClick = onGearClick)
    }
}

/** Shown while the first sync could not reach the server. */
@Composable
internal fun SyncOfflineBanner(onRetry: () -> Unit) {
    GlassCard(modifier = Modifier.fillMaxWidth().height(40.dp), padding = 0.dp) {
        Row(Modifier.fillMaxSize().padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.CloudOff, contentDescription = null, modifier = Modifier.size(16.dp), tint = Warning)
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.sync_offline), Modifier.weight(1f), color = TextSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = CardSubtitleStyle)
            TextActionButton(stringResource(R.string.sync_retry), onClick = onRetry)
        }
    }
}

/** One status line under the planet; [switchingLabel] replaces it during a server switch. */
@Composable
internal fun StatusLine(connectionState: ConnectionState, switchingLabel: String?, modifier: Modifier = Modifier) {
    val (text, color) = when {
        switchingLabel != null -> switchingLabel to NeonGreen
        connectionState == ConnectionState.CONNECTED -> stringResource(R.string.home_vpn_on) to NeonGreen
        connectionState == ConnectionState.CONNECTING || connectionState == ConnectionState.RECONNECTING ->
            stringResource(R.string.home_connecting) to TextPrimary
        connectionState == ConnectionState.DISCONNECTING -> stringResource(R.string.home_disconnecting) to TextSecondary
        connectionState == ConnectionState.ERROR -> stringResource(R.string.home_error) to Danger
        else -> stringResource(R.string.home_vpn_off) to TextSecondary
    }
    Row(modifier.height(32.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(8.dp).background(color, CircleShape))
        Spacer(Modifier.width(8.dp))
        Text(text, color = color, maxLines = 1, overflow = TextOverflow.Ellipsis, style = StatusStyle)
    }
}

/** Card shown instead of the connect button while the account has no usable subscription. */
@Composable
internal fun SubscriptionCard(
    kind: SubscriptionCardKind,
    onAction: () -> Unit,
    onGoToBot: () -> Unit,
    onGoToShop: () -> Unit,
    onCheckStatus: () -> Unit,
) {
    val pill = when (kind) {
        SubscriptionCardKind.DEVICE_LIMIT -> R.string.home_sub_limit_pill
        SubscriptionCardKind.DEVICE_BLOCKED -> R.string.home_sub_blocked_pill
        else -> R.string.home_sub_needed_pill
    }
    val title = when (kind) {
        SubscriptionCardKind.DEVICE_LIMIT -> R.string.home_sub_limit_title
        SubscriptionCardKind.DEVICE_BLOCKED -> R.string.home_sub_blocked_title
        else -> R.string.home_sub_inactive_title
    }
    val body = when (kind) {
        SubscriptionCardKind.LOGIN -> R.string.home_sub_body_unlinked
        SubscriptionCardKind.CHOOSE_PLAN -> R.string.home_sub_body_linked
        SubscriptionCardKind.DEVICE_LIMIT -> R.string.home_sub_limit_body
        SubscriptionCardKind.DEVICE_BLOCKED -> R.string.home_sub_blocked_body
    }
    GlassCard(modifier = Modifier.fillMaxWidth().height(SubscriptionCardHeight), tinted = true, padding = 16.dp) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.home_sub_label), Modifier.weight(1f), color = TextMuted, style = MetricLabelStyle)
            StatusPill(stringResource(pill))
        }
        Spacer(Modifier.height(8.dp))
        Text(stringResource(title), color = TextPrimary, style = CardTitleStyle)
        Spacer(Modifier.height(4.dp))
        Text(stringResource(body), Modifier.weight(1f), color = TextSecondary, maxLines = 2, overflow = TextOverflow.Ellipsis, style = CardSubtitleStyle)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            when (kind) {
                SubscriptionCardKind.LOGIN -> PrimaryActionButton(stringResource(R.string.home_sub_login), onGoToBot, Modifier.weight(1f), height = 44.dp)
                SubscriptionCardKind.CHOOSE_PLAN -> PrimaryActionButton(stringResource(R.string.home_sub_choose_plan), onGoToShop, Modifier.weight(1f), height = 44.dp)
                else -> PrimaryActionButton(stringResource(R.string.home_sub_manage_devices), onCheckStatus, Modifier.weight(1f), height = 44.dp)
            }
            SecondaryButton(stringResource(R.string.home_sub_plans), onAction, Modifier.weight(1f))
        }
    }
}

/** Time left until [premiumUntilMillis], ticking every second. */
@Composable
internal fun SubscriptionCountdown(premiumUntilMillis: Long, modifier: Modifier = Modifier) {
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(premiumUntilMillis) {
        while (true) {
            now = System.currentTimeMillis()
            delay(1_000L)
        }
    }
    Column(modifier.height(51.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.home_time_left), color = TextMuted, style = MetricLabelStyle)
        Spacer(Modifier.height(4.dp))
        Text(TimeFormatter.formatRemaining(premiumUntilMillis - now), color = TextPrimary, maxLines = 1, style = TimerStyle)
    }
}

/** Badge under the connect button while AUTO routing is on; [compact] drops the second line. */
@Composable
internal fun SplitRoutingBadge(onClick: () -> Unit, compact: Boolean) {
    GlassCard(modifier = Modifier.fillMaxWidth().height(if (compact) 36.dp else 48.dp), onClick = onClick, padding = 0.dp) {
        Row(Modifier.fillMaxSize().padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.AutoMirrored.Rounded.CallSplit, contentDescription = null, modifier = Modifier.size(16.dp), tint = NeonGreen)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.home_split_badge), color = TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = CardTitleStyle)
                if (!compact) {
                    Text(stringResource(R.string.home_split_badge_sub), color = TextMuted, maxLines = 1, overflow = TextOverflow.Ellipsis, style = CardSubtitleStyle)
                }
            }
        }
    }
}

/** Generic server glyph shown on the server card when no profile icon applies. */
@Composable
internal fun ServerGlyph(modifier: Modifier = Modifier) {
    GlowIcon(Icons.Rounded.Dns, modifier, size = 33.dp, iconSize = 17.dp, shape = CircleShape)
}

/** Plus sign in the accent colour. */
@Composable
internal fun PlusGlyph(size: Dp) {
    Icon(Icons.Rounded.Add, contentDescription = null, modifier = Modifier.size(size), tint = NeonGreen)
}

/** Full-screen overlay while a connection starts: stage, route and a cancel action. */
@Composable
internal fun ConnectingOverlay(attemptName: String?, onCancel: () -> Unit) {
    var stage by remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) {
        while (stage < 2) {
            delay(1_200L)
            stage++
        }
    }
    val stageText = stringResource(
        when (stage) {
            0 -> R.string.home_overlay_stage_pick
            1 -> R.string.home_overlay_stage_tunnel
            else -> R.string.home_overlay_stage_verify
        },
    )
    Box(
        Modifier.fillMaxSize().background(BgRoot.copy(alpha = 0.94f)).clickable(enabled = false) {},
        contentAlignment = Alignment.Center,
    ) {
        Column(Modifier.padding(horizontal = 32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(R.string.home_overlay_title), color = NeonGreen, style = OverlayTitleStyle)
            Spacer(Modifier.height(10.dp))
            Text(stringResource(R.string.home_overlay_body), color = TextSecondary, textAlign = TextAlign.Center, style = CardSubtitleStyle)
            Spacer(Modifier.height(22.dp))
            NeonProgressBar(Modifier.fillMaxWidth())
            Spacer(Modifier.height(14.dp))
            AnimatedContent(stageText, label = "overlayStage", content = HomeTitleSwipe)
            AnimatedContent(attemptName.orEmpty(), label = "overlayRoute", content = HomeSubtitleSwipe)
            Spacer(Modifier.height(22.dp))
            SecondaryButton(stringResource(R.string.home_cancel), onCancel)
        }
    }
}

/** One-line message card at the bottom of the home screen. */
@Composable
internal fun ErrorBanner(text: String) {
    GlassCard(modifier = Modifier.fillMaxWidth(), prominent = true, padding = 13.dp) {
        Text(text, color = TextPrimary, maxLines = 3, overflow = TextOverflow.Ellipsis, style = CardSubtitleStyle)
    }
}

/** "+1 hour for an ad" card that leads to the earn screen. */
@Composable
internal fun RewardCard(onClick: () -> Unit, modifier: Modifier = Modifier) {
    GlassCard(modifier = modifier.fillMaxWidth(), onClick = onClick, padding = 14.dp, content = EarnOneHourCardBody)
}

/** Opens a Telegram bot link; [onError] gets the message when no app can open it. */
internal fun openBot(context: Context, url: String, onError: (String) -> Unit) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        onError(context.getString(R.string.error_bot_open))
    }
}
