/*
 * Renders the Servers tab from ProfilesViewModel's uiState inside one LazyColumn. The chosen tab
 * filters the profiles and the chosen ProfileSort orders them; under the default sort they are
 * grouped under section labels. The column also holds the autopilot row, an empty hint and one
 * ServerRow per profile. Clicks go back to the view model (select, favourite, reping, refresh),
 * and selection and autopilot also receive onHome. Two local states sit beside the view model's:
 * the saved tab index and whether the floating sort menu is open. Each server icon resolves from
 * profile meta to a cached remote image, an emoji, or a flag drawn band by band from FlagArts,
 * with routeFlag as the fallback.
 */
package com.belvofen.vpn.ui.profiles

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Sort
import androidx.compose.material.icons.rounded.AutoMode
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.Speed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.CircleIconButton
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.GlowIcon
import com.belvofen.vpn.ui.components.ScreenPadding
import com.belvofen.vpn.ui.components.SectionLabel
import com.belvofen.vpn.ui.components.SegmentedTabs
import com.belvofen.vpn.ui.components.TextActionButton
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.Danger
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.ScreenTitleStyle
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import com.belvofen.vpn.ui.theme.Warning
import com.belvofen.vpn.ui.util.RouteKind
import com.belvofen.vpn.ui.util.routeKind
import com.belvofen.vpn.ui.util.serverDisplayName
import com.belvofen.vpn.ui.util.serverHint
import kotlinx.coroutines.delay

/** Default emblem colour of [FlagArt]. */
internal val FlagWhite = Color(0xFFF5F7F5)

/**
 * Servers tab: all / favourites / recent, grouped rows with icon, badge, ping and favourite,
 * the autopilot row and the sort menu. Choosing a server (or autopilot) goes back via [onHome].
 */
@Composable
fun ProfilesScreen(onHome: () -> Unit, modifier: Modifier = Modifier, viewModel: ProfilesViewModel = hiltViewModel()) {
    // The State object itself, not just its value, is passed to SortMenuVisibilityContent further
    // down; ui is the snapshot this composition reads.
    val state = viewModel.uiState.collectAsState()
    val ui = state.value
    val context = LocalContext.current
    val view = LocalView.current
    // 0 is All, 1 Favourites and 2 Recent, matching the order of the SegmentedTabs items.
    // rememberSaveable keeps the choice across recreation.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // Plain remember, so the sort menu starts closed after recreation; the sort button toggles it.
    val menuOpen = remember { mutableStateOf(false) }
    // A quiet refresh on entry keeps the list current without a message.
    LaunchedEffect(viewModel) { viewModel.refresh(quiet = true) }
    // Keyed on the message, so a new message restarts the 3.6 s countdown. A tap on the message
    // card dismisses it earlier.
    LaunchedEffect(ui.message) {
        if (ui.message != null) {
            delay(3_600L)
            viewModel.dismissMessage()
        }
    }
    // Favourites keep the server list's order. Recent follows recentIds' order and drops any id
    // with no matching profile.
    val listed = when (tab) {
        1 -> ui.profiles.filter { it.id in ui.favoriteIds }
        2 -> ui.recentIds.mapNotNull { id -> ui.profiles.firstOrNull { it.id == id } }
        else -> ui.profiles
    }
    // Unmeasured or unreachable servers sort after every measured one.
    val sorted = when (ui.sort) {
        // sortedBy is stable, and zero, -1 and missing pings all map to Long.MAX_VALUE. For
        // example, pings a=120, b=-1, c=none, d=40 give d, a, b, c, with b and c keeping their
        // prior order.
        ProfileSort.PING -> listed.sortedBy { p -> ui.pingMs[p.id]?.takeIf { it > 0 } ?: Long.MAX_VALUE }
        // Lowercasing the display name makes the name sort ignore case.
        ProfileSort.NAME -> listed.sortedBy { serverDisplayName(context, it).lowercase() }
        ProfileSort.DEFAULT -> listed
    }
    Box(modifier.fillMaxSize().background(AppBackgroundBrush)) {
        Column(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = ScreenPadding)) {
            ProfilesHeader(
                onClose = onHome,
                onSort = { menuOpen.value = !menuOpen.value },
                onReping = { viewModel.repingAll() },
            )
            SegmentedTabs(
                items = listOf(stringResource(R.string.tab_all), stringResource(R.string.tab_favorites), stringResource(R.string.tab_recent)),
                selectedIndex = tab,
                onSelect = { tab = it },
            )
            Spacer(Modifier.height(10.dp))
            LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The autopilot row appears only on the All tab, and only when at least one server
                // is loaded.
                if (tab == 0 && ui.profiles.isNotEmpty()) {
                    item(key = "autopilot") {
                        AutopilotRow(ui.autopilotEnabled, performHapticClick(view) { viewModel.enableAutopilot(onHome) })
                    }
                }
                // The refresh button is offered only on the All tab; Favourites and Recent show
                // just the text.
                if (sorted.isEmpty()) {
                    item(key = "empty") {
                        EmptyListHint(
                            stringResource(
                                when (tab) {
                                    1 -> R.string.profile_empty_favorites
                                    2 -> R.string.profile_empty_recent
                                    else -> R.string.profile_empty_all
                                },
                            ),
                            onRefresh = if (tab == 0) ({ viewModel.refresh() }) else null,
                        )
                    }
                }
                // Group headers follow the meta rules' groups, in list order, for the default sort.
                val groups = if (ui.sort == ProfileSort.DEFAULT) sorted.groupBy { it.group } else mapOf("" to sorted)
                // groupBy keeps first-appearance order, so each group sits where its first server
                // stood. Other sorts collapse into one blank-named group, which gets no header.
                // Profile ids serve as item keys and must be unique within the shown list, since
                // LazyColumn rejects duplicate keys.
                groups.forEach { (group, profiles) ->
                    if (group.isNotBlank()) {
                        item(key = "group:$group") { SectionLabel(groupLabel(group), Modifier.padding(top = 6.dp, start = 4.dp)) }
                    }
                    // While autopilot is on, no row shows as selected, not even the stored
                    // selectedId.
                    items(profiles, key = { it.id }) { profile ->
                        ServerRow(
                            profile = profile,
                            selected = !ui.autopilotEnabled && profile.id == ui.selectedId,
                            favorite = profile.id in ui.favoriteIds,
                            ping = ui.pingMs[profile.id],
                            onClick = performHapticClick(view) { viewModel.select(profile.id, onHome) },
                            onToggleFavorite = { viewModel.toggleFavorite(profile.id) },
                        )
                    }
                }
                // A trailing spacer keeps the last card from sitting flush with the end of the
                // list.
                item(key = "bottom") { Spacer(Modifier.height(16.dp)) }
            }
        }
        // The 52 dp top offset equals the header row's height, so the menu opens just under the
        // sort button at the top-end corner.
        AnimatedVisibility(menuOpen.value, Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(top = 52.dp, end = ScreenPadding)) {
            // invoke(this) runs the returned content inside this AnimatedVisibility scope. It
            // receives the State and menuOpen rather than snapshot values.
            SortMenuVisibilityContent(viewModel, state, menuOpen).invoke(this)
        }
        // The message card is drawn last in the Box, so it floats over the bottom edge of the
        // list.
        ui.message?.let { text ->
            GlassCard(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = ScreenPadding, vertical = 14.dp),
                onClick = { viewModel.dismissMessage() },
                prominent = true,
                padding = 13.dp,
            ) { Text(text, color = TextPrimary, maxLines = 2, overflow = TextOverflow.Ellipsis, style = CardSubtitleStyle) }
        }
    }
}

/**
 * Matches the three known group names ignoring case, so "Bypass" gets the localised bypass label.
 * Any other name is shown exactly as given.
 */
@Composable
private fun groupLabel(group: String): String = when (group.lowercase()) {
    "bypass" -> stringResource(R.string.servers_group_bypass)
    "regular" -> stringResource(R.string.servers_group_regular)
    "special" -> stringResource(R.string.servers_group_special)
    else -> group
}

@Composable
private fun ProfilesHeader(onClose: () -> Unit, onSort: () -> Unit, onReping: () -> Unit) {
    // The row is fixed at 52 dp, the height the sort menu's top offset relies on.
    Row(Modifier.fillMaxWidth().height(52.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.nav_servers), Modifier.weight(1f), color = TextPrimary, style = ScreenTitleStyle)
        CircleIconButton(Icons.Rounded.Speed, onClick = onReping, contentDescription = stringResource(R.string.cd_reping))
        Spacer(Modifier.width(8.dp))
        CircleIconButton(Icons.AutoMirrored.Rounded.Sort, onClick = onSort, contentDescription = stringResource(R.string.cd_sort))
        Spacer(Modifier.width(4.dp))
        TextActionButton(stringResource(R.string.servers_done), onClick = onClose)
    }
}

@Composable
private fun AutopilotRow(enabled: Boolean, onClick: () -> Unit) {
    // The card is highlighted and the check is shown only while autopilot is enabled.
    GlassCard(onClick = onClick, prominent = enabled, padding = 12.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            GlowIcon(Icons.Rounded.AutoMode, size = 33.dp, iconSize = 17.dp, shape = CircleShape, active = enabled)
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(stringResource(R.string.server_autopilot), color = TextPrimary, style = CardTitleStyle)
                Text(stringResource(R.string.server_autopilot_sub), color = TextMuted, maxLines = 1, overflow = TextOverflow.Ellipsis, style = CardSubtitleStyle)
            }
            if (enabled) Icon(Icons.Rounded.Check, contentDescription = null, modifier = Modifier.size(18.dp), tint = NeonGreen)
        }
    }
}

@Composable
private fun ServerRow(
    profile: VpnProfile,
    selected: Boolean,
    favorite: Boolean,
    ping: Long?,
    onClick: () -> Unit,
    onToggleFavorite: () -> Unit,
) {
    val context = LocalContext.current
    GlassCard(onClick = onClick, prominent = selected, padding = 12.dp) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            ServerIcon(profile, context, size = 33.dp)
            Column(Modifier.weight(1f).padding(start = 12.dp, end = 8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // fill = false lets a long name shrink to make room for the badge. When the
                    // name is short, the badge stays beside it instead of being pushed to the
                    // row's end.
                    Text(serverDisplayName(context, profile), Modifier.weight(1f, fill = false), color = TextPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = CardTitleStyle)
                    if (profile.badge.isNotBlank()) {
                        Spacer(Modifier.width(6.dp))
                        ServerBadge(profile.badge, profile.badgeTone)
                    }
                }
                Text(serverHint(context, profile), color = TextMuted, maxLines = 1, overflow = TextOverflow.Ellipsis, style = CardSubtitleStyle)
            }
            // Only a positive measurement is a ping; an unreachable server (-1) shows the dash.
            Text(
                if (ping != null && ping > 0) stringResource(R.string.home_ping, ping.toInt()) else stringResource(R.string.ping_na),
                color = TextSecondary,
                style = CardSubtitleStyle,
            )
            // The description names the action a tap will take, add or remove, for accessibility
            // services.
            val cd = stringResource(if (favorite) R.string.cd_remove_favorite else R.string.cd_favorite)
            // The heart has its own clickable inside the card, so a tap on it toggles the
            // favourite without selecting the server.
            Icon(
                if (favorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                contentDescription = cd,
                modifier = Modifier.padding(start = 10.dp).size(20.dp).clickable(onClick = onToggleFavorite),
                tint = if (favorite) NeonGreen else TextMuted,
            )
        }
    }
}

@Composable
private fun ServerBadge(text: String, tone: String) {
    // The tone is matched ignoring case; a blank or unknown tone falls back to NeonGreen.
    val color = when (tone.lowercase()) {
        "warning", "amber", "orange" -> Warning
        "danger", "red" -> Danger
        "muted", "gray", "grey" -> TextSecondary
        else -> NeonGreen
    }
    // The pill's fill is the same colour at 14% alpha behind the text.
    Text(
        text,
        Modifier.background(color.copy(alpha = 0.14f), RoundedCornerShape(6.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
        color = color,
        maxLines = 1,
        style = CardSubtitleStyle,
    )
}

@Composable
private fun EmptyListHint(text: String, onRefresh: (() -> Unit)?) {
    Column(Modifier.fillMaxWidth().padding(vertical = 32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text, color = TextMuted, textAlign = TextAlign.Center, style = CardSubtitleStyle)
        // A null onRefresh hides the button and leaves just the centred text.
        if (onRefresh != null) {
            Spacer(Modifier.height(10.dp))
            TextActionButton(stringResource(R.string.action_refresh_servers), onClick = onRefresh)
        }
    }
}

/** Card around [SortMenuContent]. */
@Composable
internal fun SortMenu(sort: ProfileSort, refreshing: Boolean, onSort: (ProfileSort) -> Unit, onMeasure: () -> Unit, onRefresh: () -> Unit) {
    // The card has a fixed 230 dp width, and SortMenuContent runs inside the card's scope through
    // invoke(this).
    GlassCard(modifier = Modifier.width(230.dp), padding = 8.dp) {
        // The arguments reach SortMenuContent in a different order than SortMenu declares them:
        // sort, onSort, onMeasure, refreshing, onRefresh.
        SortMenuContent(sort, onSort, onMeasure, refreshing, onRefresh).invoke(this)
    }
}

@Composable
internal fun MenuOption(text: String, selected: Boolean, onClick: () -> Unit) {
    // The selected option turns NeonGreen and shows a check. MenuAction below uses the same
    // padding but has a leading icon and no selected state.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 10.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), color = if (selected) NeonGreen else TextPrimary, style = CardTitleStyle)
        if (selected) Icon(Icons.Rounded.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = NeonGreen)
    }
}

@Composable
internal fun MenuAction(title: String, icon: ImageVector, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 10.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = TextSecondary)
        Spacer(Modifier.width(10.dp))
        Text(title, color = TextPrimary, style = CardTitleStyle)
    }
}

/** Haptic tick, then [onClick]. */
internal fun performHapticClick(view: View, onClick: () -> Unit): () -> Unit = {
    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    onClick()
}

/**
 * The server's icon from its profile meta: an https image, an emoji, or `flag:<ISO2>`; with no
 * icon, a flag for its route kind.
 */
@Composable
fun ServerIcon(profile: VpnProfile, context: Context, size: Dp) {
    val icon = profile.icon
    val fallback: @Composable () -> Unit = { CountryFlag(routeFlag(profile), Modifier.size(size)) }
    when {
        icon.startsWith("https://") -> RemoteServerIcon(icon, fallback, Modifier.size(size))
        // The code after flag: is looked up exactly as written, so "flag:nl" misses the uppercase
        // key and shows the route flag instead.
        icon.startsWith("flag:") -> CountryFlag(FlagArts[icon.removePrefix("flag:")] ?: routeFlag(profile), Modifier.size(size))
        icon.isNotBlank() -> Box(Modifier.size(size), contentAlignment = Alignment.Center) { Text(icon, style = CardTitleStyle) }
        else -> fallback()
    }
}

/** Image icon loaded through [ServerIconCache]; [fallback] until (or unless) it arrives. */
@Composable
internal fun RemoteServerIcon(url: String, fallback: @Composable () -> Unit, modifier: Modifier = Modifier) {
    // The decode target is always 40 dp in pixels regardless of size, for example 110 px at
    // density 2.75, and it is part of the cache key.
    val targetPx = with(LocalDensity.current) { 40.dp.roundToPx() }
    // The initial value is read from the cache synchronously, so a cached icon shows on the first
    // frame. A url change restarts loading, and a null result leaves the fallback in place.
    val bitmap by produceState<ImageBitmap?>(ServerIconCache.get(ServerIconCache.key(url, targetPx)), url) {
        value = ServerIconCache.load(url, targetPx)
    }
    bitmap?.let { Image(it, contentDescription = null, modifier = modifier.clip(CircleShape)) } ?: fallback()
}

/** Largest power-of-two sample size that keeps both edges at least [targetPx]. */
internal fun iconSampleSize(width: Int, height: Int, targetPx: Int): Int {
    // For example, 400×300 with targetPx 40: the halving steps 200×150 and 100×75 pass, then 50×37
    // fails, so the result is 4. An edge already below targetPx returns 1. The loop relies on
    // targetPx being positive.
    var sample = 1
    while (width / (sample * 2) >= targetPx && height / (sample * 2) >= targetPx) sample *= 2
    return sample
}

/** A round flag drawn from [art]. */
@Composable
internal fun CountryFlag(art: FlagArt, modifier: Modifier = Modifier) {
    // The Canvas draws full rectangles, and the circle clip crops them to the round badge.
    Canvas(modifier.clip(CircleShape)) { drawFlag(art) }
}

private fun DrawScope.drawFlag(art: FlagArt) {
    // Weights count only when there is one per band. For example, CA's 1, 2, 1 sum to 4 and give
    // bands of 0.25, 0.5 and 0.25. Without weights, each of n bands gets 1/n.
    val total = art.weights.takeIf { it.size == art.bands.size }?.sum() ?: art.bands.size.toFloat()
    var start = 0f
    art.bands.forEachIndexed { i, color ->
        val part = (art.weights.getOrNull(i) ?: 1f) / total
        if (art.vertical) {
            // The extra pixel makes each band overlap the next, so fractional edges leave no
            // visible seam. Vertical bands run left to right; the others run top to bottom.
            drawRect(color, Offset(start * size.width, 0f), Size(part * size.width + 1f, size.height))
        } else {
            drawRect(color, Offset(0f, start * size.height), Size(size.width, part * size.height + 1f))
        }
        start += part
    }
    // emblemCenter is a fraction of the canvas, so (0.5, 0.5) is the middle.
    val c = Offset(art.emblemCenter.x * size.width, art.emblemCenter.y * size.height)
    // The radius is half the shorter side times emblemScale, so 110 px with scale 0.5 gives 27.5
    // px.
    val r = size.minDimension * art.emblemScale / 2f
    when (art.emblem) {
        FlagEmblem.None -> Unit
        FlagEmblem.Disc -> drawCircle(art.emblemColor, r, c)
        FlagEmblem.Crescent -> {
            drawCircle(art.emblemColor, r, c)
            // The crescent is a full disc with a smaller disc painted over it in the first band's
            // colour, at 80% of r and shifted right by 0.3 r. bands must not be empty here.
            drawCircle(art.bands.first(), r * 0.8f, Offset(c.x + r * 0.3f, c.y))
        }
        // The canton ignores emblemCenter and always covers the top-left 45% by 54%.
        FlagEmblem.Canton -> drawRect(art.emblemColor, Offset.Zero, Size(size.width * 0.45f, size.height * 0.54f))
        FlagEmblem.UnionCross -> {
            // Two bars 0.4 r thick cross at c. Moving only the x of emblemCenter, as FI does,
            // shifts just the vertical bar off centre.
            drawRect(art.emblemColor, Offset(c.x - r * 0.2f, 0f), Size(r * 0.4f, size.height))
            drawRect(art.emblemColor, Offset(0f, c.y - r * 0.2f), Size(size.width, r * 0.4f))
        }
        // The leaf is a square of side r centred on c.
        FlagEmblem.Leaf -> drawRect(art.emblemColor, Offset(c.x - r / 2f, c.y - r / 2f), Size(r, r))
        // Three circles of radius r/2, placed left, above and right of c, form the cloud.
        FlagEmblem.Cloud -> listOf(-0.5f to 0.15f, 0f to -0.2f, 0.5f to 0.15f).forEach { (dx, dy) ->
            drawCircle(art.emblemColor, r * 0.5f, Offset(c.x + dx * r, c.y + dy * r))
        }
    }
}

/**
 * Keys are matched exactly against the text after flag:. Bands run top to bottom, or left to right
 * when vertical is set.
 */
private val FlagArts: Map<String, FlagArt> = mapOf(
    "RU" to FlagArt(listOf(Color.White, Color(0xFF0039A6), Color(0xFFD52B1E))),
    "NL" to FlagArt(listOf(Color(0xFFAE1C28), Color.White, Color(0xFF21468B))),
    "DE" to FlagArt(listOf(Color.Black, Color(0xFFDD0000), Color(0xFFFFCE00))),
    "FI" to FlagArt(listOf(Color.White), emblem = FlagEmblem.UnionCross, emblemColor = Color(0xFF003580), emblemCenter = Offset(0.38f, 0.5f)),
    "FR" to FlagArt(listOf(Color(0xFF0055A4), Color.White, Color(0xFFEF4135)), vertical = true),
    "GB" to FlagArt(listOf(Color(0xFF012169)), emblem = FlagEmblem.UnionCross, emblemColor = Color(0xFFC8102E)),
    "US" to FlagArt(listOf(Color(0xFFB22234), Color.White, Color(0xFFB22234), Color.White, Color(0xFFB22234)), emblem = FlagEmblem.Canton, emblemColor = Color(0xFF3C3B6E)),
    "TR" to FlagArt(listOf(Color(0xFFE30A17)), emblem = FlagEmblem.Crescent, emblemCenter = Offset(0.42f, 0.5f), emblemScale = 0.5f),
    "JP" to FlagArt(listOf(Color.White), emblem = FlagEmblem.Disc, emblemColor = Color(0xFFBC002D), emblemScale = 0.5f),
    "CA" to FlagArt(listOf(Color(0xFFD80621), Color.White, Color(0xFFD80621)), listOf(1f, 2f, 1f), vertical = true, emblem = FlagEmblem.Leaf, emblemColor = Color(0xFFD80621), emblemScale = 0.4f),
    "KZ" to FlagArt(listOf(Color(0xFF00AFCA)), emblem = FlagEmblem.Disc, emblemColor = Color(0xFFFEC50C), emblemScale = 0.4f),
)

/** Flag for a profile without an icon: its route kind's country, a cloud for the CDN route. */
private fun routeFlag(profile: VpnProfile): FlagArt = when (routeKind(profile)) {
    // getValue throws for a missing key; NL and RU are both in FlagArts.
    RouteKind.DIRECT_NL -> FlagArts.getValue("NL")
    // The CDN route gets a dark single-band flag with a NeonGreen cloud, built anew on each call.
    RouteKind.CDN_BYPASS -> FlagArt(listOf(Color(0xFF1B2B22)), emblem = FlagEmblem.Cloud, emblemColor = NeonGreen)
    else -> FlagArts.getValue("RU")
}
