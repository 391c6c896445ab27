/*
 * Renders a scrolling stats screen from one snapshot of the view model's UI state. It shows four
 * cards: total traffic with a sparkline, tunnel status, live speed and active network. Two
 * remembered helpers keep their own live state next to that snapshot. `rememberActiveTransport`
 * follows default-network changes through a `ConnectivityManager` callback. `rememberRateHistory`
 * runs a one-second ticker that shifts a fixed-length list of download rates, which
 * `TrafficSparkline` draws as bars. A short-lived toast string shows an inline message when the
 * network settings cannot be opened, and it clears itself after a delay.
 */
package com.belvofen.vpn.ui.more

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.outlined.GppMaybe
import androidx.compose.material.icons.outlined.Speed
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material.icons.outlined.WifiTethering
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.core.util.SpeedFormatter
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.settings.launchSafely
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.MetricLabelStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.NeonGreenSoft
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.Warning
import kotlinx.coroutines.delay

/**
 * Stats — a readable slate of live status. A traffic panel with a compact
 * sparkline, a Safe/Unsafe status, a tappable live-speed stat (download ↔ upload)
 * and a Network stat that opens the device's network settings.
 */
@Composable
fun StatsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: InfoViewModel = hiltViewModel(),
) {
    // Collecting the flow as state means every new `uiState` emission recomposes the screen. The
    // stats, the connection flag and the settings traffic total are all read from that same
    // snapshot.
    val state by model.uiState.collectAsState()
    val context = LocalContext.current
    val stats = state.session.stats
    // Only the exact `CONNECTED` value counts as safe. Every other connection state shows the
    // Unsafe value, the tunnel-off caption and the `Warning` icon tint.
    val connected = state.session.connectionState == ConnectionState.CONNECTED
    val transport = rememberActiveTransport(context)
    // Only the download rate feeds the sparkline, so the upload rate never appears in the bars,
    // even while the speed card shows upload.
    val history = rememberRateHistory(stats.downloadBytesPerSecond)

    // This state is held with plain `remember`, so the speed card goes back to showing download
    // whenever this screen leaves and re-enters composition.
    var showUpload by remember { mutableStateOf(false) }
    var toast by remember { mutableStateOf<String?>(null) }
    // The effect is keyed on `toast`, so a new message cancels any pending delay and gets a full
    // 2.6 seconds. Setting it to null relaunches the effect, which exits at once. Setting the same
    // string again while it is shown does not change the key, so the countdown is not extended.
    LaunchedEffect(toast) {
        if (toast != null) { delay(2_600); toast = null }
    }

    // The outer column does not scroll, so the header stays fixed while the inner column scrolls
    // beneath it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppBackgroundBrush)
            .statusBarsPadding(),
    ) {
        ScreenHeader(title = stringResource(R.string.stats_title), onBack = onBack)

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(11.dp),
        ) {
            // --- Total traffic (panel metric card + sparkline) ---
            StatCard(
                icon = Icons.Outlined.WifiTethering,
                label = stringResource(R.string.home_traffic),
                value = SpeedFormatter.formatBytes(state.settings.totalTrafficBytes),
                caption = stringResource(R.string.stats_used),
                trailing = { TrafficSparkline(history) },
            )

            // --- Safe / Unsafe status ---
            StatCard(
                icon = if (connected) Icons.Outlined.VerifiedUser else Icons.Outlined.GppMaybe,
                label = stringResource(R.string.stats_status),
                value = if (connected) stringResource(R.string.stats_safe) else stringResource(R.string.stats_unsafe),
                caption = if (connected) stringResource(R.string.stats_safe_caption)
                else stringResource(R.string.stats_tunnel_off),
                trailing = { StatusDot(connected = connected) },
                iconTint = if (connected) NeonGreen else Warning,
            )

            // --- Tappable live speed: download ↔ upload ---
            StatCard(
                icon = Icons.Outlined.Speed,
                label = stringResource(R.string.home_speed),
                value = if (showUpload) SpeedFormatter.formatBytesPerSecond(stats.uploadBytesPerSecond)
                else SpeedFormatter.formatBytesPerSecond(stats.downloadBytesPerSecond),
                caption = if (showUpload) stringResource(R.string.stats_upload_speed)
                else stringResource(R.string.stats_current_speed),
                trailing = { InfoChevron(color = NeonGreen) },
                onClick = { showUpload = !showUpload },
            )

            // --- Active transport → open the matching network settings ---
            StatCard(
                icon = transport.icon,
                label = stringResource(R.string.stats_network),
                value = stringResource(transport.labelRes),
                caption = stringResource(transport.captionRes),
                trailing = { InfoChevron() },
                onClick = {
                    val opened = context.launchSafely(Intent(transport.settingsAction))
                    if (!opened) toast = context.getString(R.string.error_network_settings)
                },
            )

            // The message is drawn as the last item of the scroll content, not as an overlay. It
            // therefore sits below the four cards.
            toast?.let { message ->
                GlassCard(
                    modifier = Modifier.fillMaxWidth(),
                    padding = 11.dp,
                    shape = RoundedCornerShape(14.dp),
                ) {
                    Text(
                        text = message,
                        style = InfoSubtitleStyle,
                        color = NeonGreen,
                    )
                }
            }
            // This trailing gap keeps the last card or toast clear of the screen bottom at the end
            // of the scroll.
            Spacer(Modifier.height(22.dp))
        }
    }
}

/**
 * This is the height of a bar at full scale, that is, a sample equal to the current peak.
 */
private val SparkHeight = 30.dp
/**
 * This value sets both the history length and the number of sparkline bars.
 */
private const val SparkBars = 7

/** An info-panel-style metric/status card: the icon in a framed tile. */
@Composable
private fun StatCard(
    icon: ImageVector,
    label: String,
    value: String,
    caption: String,
    trailing: @Composable () -> Unit,
    onClick: (() -> Unit)? = null,
    iconTint: Color = NeonGreen,
) {
    // Only the speed and network cards pass `onClick`; the traffic and status cards leave it null.
    GlassCard(
        padding = 18.dp,
        shape = InfoPanelShape,
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            InfoGlyph(icon = icon, size = 54.dp, iconSize = 27.dp, tint = iconTint)
            // A `Row` measures unweighted children first, so the glyph and `trailing` keep their
            // natural width. This text column gets what remains, and long text ellipsizes on one
            // line instead of pushing the trailing content off the card.
            Column(modifier = Modifier.weight(1f).padding(start = 15.dp, end = 12.dp)) {
                Text(
                    text = label,
                    style = MetricLabelStyle,
                    color = TextMuted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = value,
                    style = InfoValueStyle,
                    color = TextPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    text = caption,
                    style = InfoSubtitleStyle,
                    color = TextMuted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            trailing()
        }
    }
}

/** Compact softly glowing Safe/Unsafe indicator. */
@Composable
private fun StatusDot(connected: Boolean, modifier: Modifier = Modifier) {
    // When disconnected, the dot uses the muted text color, not the `Warning` tint used for the
    // status icon.
    val color = if (connected) NeonGreen else TextMuted
    Box(
        modifier = modifier
            .size(20.dp)
            .drawBehind {
                // The glow radius is half the smaller side: 10dp for the 20dp box. Its gradient
                // fades from 40% alpha at the center to transparent at the edge, around the 7dp
                // solid dot.
                val r = size.minDimension * 0.5f
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(color.copy(alpha = 0.40f), Color.Transparent),
                        center = center,
                        radius = r,
                    ),
                    radius = r,
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        Box(modifier = Modifier.size(7.dp).clip(CircleShape).background(color))
    }
}

/** Tiny mint traffic sparkline: one animated bar per history sample. */
@Composable
private fun TrafficSparkline(history: List<Long>, modifier: Modifier = Modifier) {
    // The peak is the largest sample, floored at 1 so that an all-zero history never divides by
    // zero. For example, samples 0, 500 and 1000 scale to 0, 0.5 and 1.0 of `SparkHeight`.
    val peak = (history.maxOrNull() ?: 0L).coerceAtLeast(1L).toFloat()
    Row(
        modifier = modifier.height(SparkHeight),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        // `animateFloatAsState` is called inside the loop, so each bar's animation is tied to its
        // list position. The history length stays fixed, so when the list shifts, bar i animates
        // over 600 ms from its old height to the value that moved into its slot.
        history.forEach { value ->
            val target = (value / peak).coerceIn(0f, 1f)
            val animated by animateFloatAsState(
                targetValue = target,
                animationSpec = tween(600),
                label = "sparkBar",
            )
            // The 4dp floor keeps tiny or zero samples visible as stubs. For example, 0.05 × 30dp
            // = 1.5dp is raised to 4dp.
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .height(maxOf(SparkHeight * animated, 4.dp))
                    .clip(RoundedCornerShape(2.dp))
                    .background(Brush.verticalGradient(listOf(NeonGreen, NeonGreenSoft))),
            )
        }
    }
}

/** The device's currently active network type, used to open the right settings. */
private fun activeTransport(context: Context): Transport {
    // `NONE` is returned when the service is unavailable, when there is no active network, or when
    // its capabilities are null.
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return Transport.NONE
    val active = manager.activeNetwork ?: return Transport.NONE
    val caps = manager.getNetworkCapabilities(active) ?: return Transport.NONE
    // The first match wins, so a network reporting both Wi-Fi and VPN transports is labelled
    // `WIFI`. `VPN` is chosen only when none of Wi-Fi, cellular or ethernet is present.
    return when {
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> Transport.WIFI
        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> Transport.CELLULAR
        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> Transport.ETHERNET
        caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> Transport.VPN
        else -> Transport.NONE
    }
}

/**
 * Tracks the active-network transport live, so the Network stat updates as the
 * device switches between Wi-Fi and cellular. The hook only fires on connectivity
 * changes — no polling.
 */
@Composable
private fun rememberActiveTransport(context: Context): Transport {
    // The initial value is computed synchronously on first composition, so the card shows a
    // transport before any callback fires.
    val transport = remember { mutableStateOf(activeTransport(context)) }
    // The effect is keyed on `context`, so a new context disposes the old registration and
    // registers again.
    DisposableEffect(context) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (manager == null) {
            onDispose { }
        } else {
            // Every override ignores its `network` argument and re-queries the active network.
            // After `onLost`, this yields whatever network is now active, or `NONE`.
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    transport.value = activeTransport(context)
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities,
                ) {
                    transport.value = activeTransport(context)
                }

                override fun onLost(network: Network) {
                    transport.value = activeTransport(context)
                }
            }
            // If registration throws, `registered` is false. The screen then keeps its initial
            // transport, and dispose skips the unregister call for a callback that was never
            // added.
            val registered = runCatching {
                manager.registerDefaultNetworkCallback(callback)
            }.isSuccess
            onDispose { if (registered) runCatching { manager.unregisterNetworkCallback(callback) } }
        }
    }
    // Reading `.value` here subscribes the calling composable, so every callback write recomposes
    // the Network card.
    return transport.value
}

/**
 * A rolling history of the latest downloaded-bytes/sec sample, shifted by one
 * entry per second and holding [SparkBars] samples.
 */
@Composable
private fun rememberRateHistory(bytesPerSecond: Long): List<Long> {
    // `rememberUpdatedState` lets the long-running loop below read the newest rate on each tick
    // without being restarted when the rate changes.
    val latest by rememberUpdatedState(bytesPerSecond)
    val history = remember {
        // The list is prefilled with `SparkBars` zeros, so the sparkline starts as flat stubs.
        // This also means `removeAt(0)` never runs on an empty list.
        mutableStateListOf<Long>().apply { repeat(SparkBars) { add(0L) } }
    }
    // The `Unit` key starts the loop once, and it is cancelled when the screen leaves composition.
    // Each tick drops the oldest entry and appends the current rate, so the size stays at 7. For
    // example, 0,0,0,0,0,0,0 with a rate of 1200 becomes 0,0,0,0,0,0,1200 after one second. Each
    // sample is the rate at that instant, not an average.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1_000)
            history.removeAt(0)
            history.add(latest)
        }
    }
    // The snapshot list itself is returned, so each `removeAt` and `add` recomposes whatever reads
    // it.
    return history
}
