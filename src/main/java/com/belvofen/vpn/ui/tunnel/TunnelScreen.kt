/*
 * Renders the tunnel settings screen: a choice of routing mode, a choice between sending every app
 * through the tunnel or splitting per app, and, in split mode, a searchable list of installed apps
 * with per-app switches. TunnelScreen reads everything from TunnelViewModel's uiState flow and
 * sends each user action back as a view-model call. The smaller composables only render what they
 * are passed and report clicks, apart from AppIcon, which loads its own bitmap. Transient messages
 * from the view model's messages flow appear above the Apply button and are cleared after three
 * seconds. App icons are read from AppIconCache first and loaded on the IO dispatcher only on a
 * miss.
 */
package com.belvofen.vpn.ui.tunnel

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.AutoMode
import androidx.compose.material.icons.rounded.CallSplit
import androidx.compose.material.icons.rounded.Public
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.domain.model.RouteMode
import com.belvofen.vpn.domain.model.SplitTunnelMode
import com.belvofen.vpn.domain.model.TunnelMode
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.NeonProgressBar
import com.belvofen.vpn.ui.components.NeonSwitch
import com.belvofen.vpn.ui.components.PrimaryActionButton
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.components.SegmentedTabs
import com.belvofen.vpn.ui.components.neonGlow
import com.belvofen.vpn.ui.theme.BorderGlass
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.SurfaceInset
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Fixed row height, so every app row is 48dp tall whatever its label; AppRow also cuts labels to
 * one line.
 */
private val AppRowHeight = 48.dp

/**
 * Default icon edge in dp; AppIcon turns it into pixels so the cache is asked for a bitmap at the
 * on-screen size.
 */
private val AppIconSize = 32.dp

/**
 * Shared shapes: PanelShape for the large cards, ModeCardShape for TunnelModeCard, and FieldShape
 * for the search field's clip and border.
 */
private val PanelShape = RoundedCornerShape(20.dp)

private val ModeCardShape = RoundedCornerShape(16.dp)

private val FieldShape = RoundedCornerShape(14.dp)

/**
 * Shows an app's icon in a rounded inset tile; the tile background stays visible until a bitmap
 * arrives, and nothing is drawn over it if loading yields null.
 */
@Composable
private fun AppIcon(packageName: String, modifier: Modifier = Modifier, size: Dp = AppIconSize) {
    val context = LocalContext.current
    // At density 2.0 the default 32dp gives 64px; this value is both a produceState key and the
    // size handed to the loader.
    val sizePx = with(LocalDensity.current) { size.roundToPx() }
    // Starts from the cached icon and loads it off the main thread when missing.
    val icon by produceState(initialValue = AppIconCache.get(packageName), packageName, sizePx) {
        // Keyed on packageName and sizePx, so a row reused for another package restarts the
        // producer from that package's cached value, and the IO load runs only on a cache miss.
        if (value == null) {
            value = withContext(Dispatchers.IO) { AppIconCache.load(context, packageName, sizePx) }
        }
    }
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(10.dp))
            .background(SurfaceInset),
    ) {
        icon?.let { Image(bitmap = it, contentDescription = null, modifier = Modifier.fillMaxSize()) }
    }
}

/**
 * One app entry whose on/off state comes entirely from checked; the row itself never flips it.
 */
@Composable
internal fun AppRow(
    packageName: String,
    label: String,
    checked: Boolean,
    onClick: () -> Unit,
) {
    // indication is null, so tapping the row shows no ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(AppRowHeight)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppIcon(packageName)
        Text(
            text = label,
            modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
            color = TextPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium,
        )
        // The lambda drops the Boolean the switch reports and calls the same onClick as the row,
        // so both tap targets toggle through the caller and the switch only moves once checked
        // changes.
        NeonSwitch(checked = checked, onCheckedChange = { onClick() })
    }
}

/**
 * Pill-shaped button that forwards a tap to apply the bank preset; it shows no selected state.
 */
@Composable
private fun BankPresetChip(onClick: () -> Unit) {
    // RoundedCornerShape(50) is a percentage, so the chip's ends are fully round at any height.
    val shape = RoundedCornerShape(50)
    Row(
        modifier = Modifier
            .clip(shape)
            .background(NeonGreen.copy(alpha = 0.08f))
            .border(1.dp, NeonGreen.copy(alpha = 0.3f), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Rounded.AccountBalance,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = NeonGreen,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.tunnel_preset_banks_chip),
            color = NeonGreen,
            style = CardSubtitleStyle.copy(fontWeight = FontWeight.Medium),
        )
    }
}

/**
 * When searching is true the texts say no app matched the query; when false the app list itself is
 * empty and an install hint is shown.
 */
@Composable
internal fun EmptyPanel(searching: Boolean) {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = if (searching) stringResource(R.string.tunnel_search_empty)
            else stringResource(R.string.tunnel_no_apps),
            color = TextSecondary,
            style = CardTitleStyle,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = if (searching) stringResource(R.string.tunnel_search_hint)
            else stringResource(R.string.tunnel_install_hint),
            color = TextMuted,
            textAlign = TextAlign.Center,
            style = CardSubtitleStyle,
        )
    }
}

/**
 * Shown in place of the app list while split tunnelling is off; only the call-to-action text is
 * clickable, and it calls onChooseApps.
 */
@Composable
private fun FullTunnelHint(onChooseApps: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier = modifier.padding(top = 6.dp)) {
        GlassCard(shape = PanelShape) {
            Row {
                Icon(
                    imageVector = Icons.Rounded.Public,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = NeonGreen,
                )
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.tunnel_full_hint_title),
                        color = TextPrimary,
                        style = CardTitleStyle,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = stringResource(R.string.tunnel_full_hint_body),
                        color = TextSecondary,
                        style = CardSubtitleStyle,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = stringResource(R.string.tunnel_full_hint_cta),
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onChooseApps,
                        ),
                        color = NeonGreen,
                        style = CardSubtitleStyle.copy(fontWeight = FontWeight.SemiBold),
                    )
                }
            }
        }
    }
}

/**
 * Centered progress bar with a loading label, used while uiState.loading is true.
 */
@Composable
internal fun LoadingPanel() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NeonProgressBar(modifier = Modifier.width(120.dp))
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.tunnel_loading_apps),
            color = TextMuted,
            style = CardSubtitleStyle,
        )
    }
}

/**
 * Search input for the app list, styled to match the inset panels.
 */
@Composable
private fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    searching: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(42.dp)
            .clip(FieldShape)
            .background(SurfaceInset)
            .border(1.dp, BorderGlass, FieldShape)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Rounded.Search,
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            tint = TextMuted,
        )
        Spacer(Modifier.width(9.dp))
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The placeholder renders only while query is empty; it sits in the same Box beneath
            // the BasicTextField, so the first typed character hides it.
            if (query.isEmpty()) {
                Text(
                    text = stringResource(R.string.tunnel_search),
                    color = TextMuted,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // enabled follows searching; TunnelScreen passes splitEnabled, which is true whenever
            // this field is on screen.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = searching,
                readOnly = false,
                textStyle = MaterialTheme.typography.titleMedium.copy(color = TextPrimary),
                singleLine = true,
                cursorBrush = SolidColor(NeonGreen),
            )
        }
    }
}

/**
 * Selectable card used for both the route choice and the app-scope choice; selected drives the
 * background, glow, border, icon tint, title colour and title weight.
 */
@Composable
private fun TunnelModeCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Selected cards get a horizontal green gradient fading from 0.13 to 0.05 alpha; unselected
    // ones get the flat inset colour.
    val background = if (selected) {
        Brush.horizontalGradient(
            listOf(
                NeonGreen.copy(alpha = 0.13f),
                NeonGreen.copy(alpha = 0.05f),
            ),
        )
    } else {
        SolidColor(SurfaceInset)
    }
    // The glow alpha is 0 when unselected, so only the selected card glows.
    Row(
        modifier = modifier
            .height(62.dp)
            .neonGlow(ModeCardShape, NeonGreen, if (selected) 0.35f else 0f, 9.dp)
            .clip(ModeCardShape)
            .background(background)
            .border(
                width = 1.dp,
                color = if (selected) NeonGreen.copy(alpha = 0.55f) else BorderGlass,
                shape = ModeCardShape,
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (selected) NeonGreen else TextMuted,
        )
        Spacer(Modifier.width(9.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = if (selected) TextPrimary else TextSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = CardTitleStyle.copy(fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium),
            )
            // The subtitle may wrap to two lines while the title stays on one, both ending in an
            // ellipsis when too long.
            Text(
                text = subtitle,
                color = TextMuted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = CardSubtitleStyle,
            )
        }
    }
}

/**
 * Entry screen for tunnel settings; all state lives in the view model, and only the toast text is
 * held locally.
 */
@Composable
fun TunnelScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TunnelViewModel = hiltViewModel(),
) {
    // Collected as Compose state, so every read of uiState below recomposes when the flow emits.
    val uiState by viewModel.uiState.collectAsState()
    var toast by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so collection starts once while the screen is composed, and each message
    // replaces the current toast.
    LaunchedEffect(Unit) {
        viewModel.messages.collect { message -> toast = message }
    }
    // Keyed on toast: a new message cancels the running timer and starts a fresh three-second one,
    // and setting it back to null restarts the effect, which then does nothing. mutableStateOf
    // compares by equality, so the same text arriving again while shown does not restart the
    // timer.
    LaunchedEffect(toast) {
        if (toast != null) {
            delay(3_000)
            toast = null
        }
    }

    val splitEnabled = uiState.splitEnabled
    val apps = uiState.apps
    val query = uiState.query
    // Recomputed only when apps or query change; it reads the filtered list already held in
    // uiState.
    val filteredApps = remember(apps, query) { uiState.filteredApps }
    // While split is off the target is 0.38; switching split on moves the target to 1, so the app
    // panel first appears at 0.38 alpha and fades to full over 220 ms. Switching off removes the
    // panel at once, so the fade only runs one way.
    val dim by animateFloatAsState(
        targetValue = if (splitEnabled) 1f else 0.38f,
        animationSpec = tween(220),
        label = "splitDim",
    )

    Column(modifier = modifier.fillMaxSize().background(AppBackgroundBrush)) {
        ScreenHeader(title = stringResource(R.string.settings_tunnel), onBack = onBack)
        Spacer(Modifier.height(14.dp))

        Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp)) {
            Text(
                text = stringResource(R.string.tunnel_route_section_title),
                modifier = Modifier.padding(bottom = 6.dp),
                color = TextMuted,
                style = CardSubtitleStyle,
            )
            // Route choice: each card is selected only when settings.routeMode equals its own
            // value, so any other value leaves both cards unselected.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                TunnelModeCard(
                    icon = Icons.Rounded.AutoMode,
                    title = stringResource(R.string.tunnel_route_autopilot_title),
                    subtitle = stringResource(R.string.tunnel_route_autopilot_sub),
                    selected = uiState.settings.routeMode == RouteMode.AUTO,
                    onClick = { viewModel.setRouteMode(RouteMode.AUTO) },
                    modifier = Modifier.weight(1f),
                )
                TunnelModeCard(
                    icon = Icons.Rounded.Shield,
                    title = stringResource(R.string.tunnel_route_full_vpn_title),
                    subtitle = stringResource(R.string.tunnel_route_full_vpn_sub),
                    selected = uiState.settings.routeMode == RouteMode.FULL_VPN,
                    onClick = { viewModel.setRouteMode(RouteMode.FULL_VPN) },
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(14.dp))

            Text(
                text = stringResource(R.string.tunnel_apps_section_title),
                modifier = Modifier.padding(bottom = 6.dp),
                color = TextMuted,
                style = CardSubtitleStyle,
            )
            // Both app-scope cards set FULL_TUNNEL first and then the split mode: OFF for the
            // full-tunnel card, or whatever uiState.splitMode holds at click time for the split
            // card.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                TunnelModeCard(
                    icon = Icons.Rounded.Public,
                    title = stringResource(R.string.tunnel_full_title),
                    subtitle = stringResource(R.string.tunnel_full_sub),
                    selected = !splitEnabled,
                    onClick = {
                        viewModel.setTunnelMode(TunnelMode.FULL_TUNNEL)
                        viewModel.setSplitMode(SplitTunnelMode.OFF)
                    },
                    modifier = Modifier.weight(1f),
                )
                TunnelModeCard(
                    icon = Icons.Rounded.CallSplit,
                    title = stringResource(R.string.tunnel_split_title),
                    subtitle = stringResource(R.string.tunnel_split_sub),
                    selected = splitEnabled,
                    onClick = {
                        viewModel.setTunnelMode(TunnelMode.FULL_TUNNEL)
                        viewModel.setSplitMode(uiState.splitMode)
                    },
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(8.dp))

            // With split off, the hint takes the remaining height, and its action repeats the
            // split card's two calls in the same order.
            if (!splitEnabled) {
                FullTunnelHint(
                    onChooseApps = {
                        viewModel.setTunnelMode(TunnelMode.FULL_TUNNEL)
                        viewModel.setSplitMode(uiState.splitMode)
                    },
                    modifier = Modifier.weight(1f),
                )
            } else {
                Column(modifier = Modifier.weight(1f).alpha(dim)) {
                    // selectedIndex maps EXCLUDE_SELECTED to tab 1 and every other mode to tab 0;
                    // onSelect maps 0 back to INCLUDE_ONLY and 1 to EXCLUDE_SELECTED, so a tab tap
                    // never produces OFF.
                    SegmentedTabs(
                        items = listOf(
                            stringResource(R.string.tunnel_include_vpn),
                            stringResource(R.string.tunnel_exclude_vpn),
                        ),
                        selectedIndex = if (uiState.splitMode == SplitTunnelMode.EXCLUDE_SELECTED) 1 else 0,
                        onSelect = { index ->
                            viewModel.setSplitMode(
                                if (index == 0) SplitTunnelMode.INCLUDE_ONLY
                                else SplitTunnelMode.EXCLUDE_SELECTED,
                            )
                        },
                    )

                    Spacer(Modifier.height(10.dp))
                    // The chip only forwards the tap; any change to the selection shows up later
                    // through uiState.
                    BankPresetChip(onClick = { viewModel.applyBankPreset() })
                    Spacer(Modifier.height(10.dp))

                    // The query makes a round trip: each keystroke goes to setQuery, and the field
                    // shows uiState.query, so the text only changes once the view model updates
                    // it.
                    SearchField(
                        query = uiState.query,
                        onQueryChange = viewModel::setQuery,
                        searching = splitEnabled,
                    )

                    Spacer(Modifier.height(10.dp))

                    GlassCard(
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        shape = PanelShape,
                    ) {
                        // Loading wins over empty, so an empty list while loading shows the
                        // progress panel; after loading, the empty panel picks its search wording
                        // when the query is non-empty.
                        when {
                            uiState.loading -> LoadingPanel()
                            filteredApps.isEmpty() -> EmptyPanel(searching = uiState.query.isNotEmpty())
                            else -> LazyColumn {
                                // Rows are keyed by packageName, so each row's state, including
                                // AppIcon's produceState, stays with its app when filtering
                                // changes the list. LazyColumn requires unique keys and throws on
                                // duplicates. A row is checked when its package is in
                                // settings.selectedPackages.
                                items(filteredApps, key = { it.packageName }) { app ->
                                    AppRow(
                                        packageName = app.packageName,
                                        label = app.label,
                                        checked = app.packageName in uiState.settings.selectedPackages,
                                        onClick = { viewModel.togglePackage(app.packageName) },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // The footer sits outside the weighted column, so it stays pinned at the bottom; while a
        // toast is shown the footer grows, and the weighted content above shrinks to make room.
        Column(modifier = Modifier.padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 12.dp)) {
            toast?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(bottom = 8.dp),
                    color = NeonGreen,
                    style = CardSubtitleStyle,
                )
            }
            // While uiState.applying is true the button is disabled and relabelled, which blocks a
            // second apply call until the view model clears the flag.
            PrimaryActionButton(
                text = if (uiState.applying) stringResource(R.string.tunnel_applying)
                else stringResource(R.string.action_apply),
                onClick = { viewModel.apply() },
                enabled = !uiState.applying,
                height = 52.dp,
            )
        }
    }
}
