/*
 * Builds the home screen from HomeViewModel's uiState and the inbox view model's unread count and
 * pending greeting. It first derives connection flags (pending, connecting, up, switching) and the
 * subscription situation, then lays out the header, planet, status line, the subscription or
 * connect controls, the server card and the metric tiles. Vertical space is split using heights
 * measured with onSizeChanged, so the first composition works from estimates and later ones from
 * real sizes. Connect taps go to viewModel.onConnectToggle. One-shot events reach
 * HomeEventCollector, which shares bannerState and premiumUpsellState with this function. The
 * connecting view, the auto-hiding error banner and two dialogs are drawn over the main column
 * inside the outer Box.
 */
package com.belvofen.vpn.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.core.util.SpeedFormatter
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.RouteMode
import com.belvofen.vpn.domain.model.SubscriptionState
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.ConfirmDialog
import com.belvofen.vpn.ui.components.ConnectButton
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.MetricTile
import com.belvofen.vpn.ui.components.PlanetHero
import com.belvofen.vpn.ui.components.ScreenPadding
import com.belvofen.vpn.ui.inbox.InboxViewModel
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import kotlinx.coroutines.delay

/**
 * Главный экран: маскот и статус подключения.
 */
@Composable
fun HomeScreen(
    onOpenServers: () -> Unit,
    onOpenPremium: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenStats: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
    onOpenInbox: () -> Unit = {},
    onOpenDiagnostics: () -> Unit = {},
    onVpnPermissionNeeded: () -> Unit = {},
    backendUnavailable: Boolean = false,
    onRetryConnect: () -> Unit = {},
    onOpenEarn: () -> Unit = {},
    inboxViewModel: InboxViewModel = hiltViewModel(),
    bottomBarInset: Dp = 0.dp,
) {
    // produceState collects unreadCount for as long as the screen stays composed, and shows 0
    // until the first value arrives.
    val unread by produceState(initialValue = 0) {
        inboxViewModel.unreadCount.collect { value = it }
    }
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val haptics = LocalHaptics.current
    // The session comes from the view model's uiState; pending covers the time between a connect
    // tap and the service's first CONNECTING.
    val session = state.session
    val switching = session.switching
    // Excluding DISCONNECTING keeps a busy disconnect from being shown as a connect in progress.
    val pending = state.busy && session.phase() == SessionPhase.DOWN &&
        session.connectionState != ConnectionState.DISCONNECTING
    // connecting drives the full-screen overlay in the outer Box and replaces the planet with an
    // empty spacer of the same height.
    val connecting = pending ||
        session.connectionState == ConnectionState.CONNECTING ||
        session.connectionState == ConnectionState.RECONNECTING
    // While a server switch is running, the toggle stays enabled even if busy; any other busy
    // state disables both the planet tap and the button.
    val canConnect = switching || !state.busy
    // Premium counts as active if the flag is set or any positive expiry timestamp is stored.
    val premium = state.settings.isPremiumActive || state.settings.premiumUntilMillis > 0L
    val up = session.connectionState == ConnectionState.CONNECTED
    val syncOffline = backendUnavailable
    val needsChoice = state.profiles.isEmpty()
    // READY with no profiles is not treated as ready. It falls into needsSubscription instead.
    val needsSubscription = state.subscriptionState == SubscriptionState.DEVICE_BLOCKED
        || state.subscriptionState == SubscriptionState.DEVICE_LIMIT
        || state.subscriptionState == SubscriptionState.NO_SUBSCRIPTION
        || state.subscriptionState == SubscriptionState.NOT_LINKED
        || (needsChoice && state.subscriptionState == SubscriptionState.READY)
    // Only three states get a card of their own; NO_SUBSCRIPTION, READY without profiles and every
    // other value map to CHOOSE_PLAN.
    val subscriptionCardKind = when (state.subscriptionState) {
        SubscriptionState.NOT_LINKED -> SubscriptionCardKind.LOGIN
        SubscriptionState.DEVICE_LIMIT -> SubscriptionCardKind.DEVICE_LIMIT
        SubscriptionState.DEVICE_BLOCKED -> SubscriptionCardKind.DEVICE_BLOCKED
        else -> SubscriptionCardKind.CHOOSE_PLAN
    }
    // connectedName is null when no profile matches the selected id, unlike profile below, which
    // falls back to the first profile.
    val connectedName = state.profiles.firstOrNull { it.id == state.settings.selectedProfileId }?.name
    // The MutableState object itself is kept so the event collector can write into it; banner
    // delegates to that same state.
    val bannerState = remember { mutableStateOf<String?>(null) }
    var banner by bannerState
    // Shared with HomeEventCollector in the same way as bannerState.
    val premiumUpsellState = remember { mutableStateOf(false) }
    // One-shot events: the permission request goes to the nav host, errors to the banner.
    LaunchedEffect(viewModel) {
        // Keyed on viewModel, the collection restarts only when the view model instance changes,
        // so the collector keeps the callbacks from the composition that started it.
        viewModel.events.collect(HomeEventCollector(onVpnPermissionNeeded, bannerState, premiumUpsellState))
    }
    // A selection haptic plays only when haptics are enabled, then the retry is delegated to the
    // caller.
    val onRetrySync: () -> Unit = {
        if (haptics.enabled) haptics.selection()
        onRetryConnect()
    }

    var splitInfoVisible by remember { mutableStateOf(false) }
    // profile falls back to the first profile when the selected id matches none, and is null only
    // when the list is empty.
    val profile = state.profiles.firstOrNull { it.id == state.settings.selectedProfileId }
        ?: state.profiles.firstOrNull()
    // Live ping from the session stats while connected, otherwise state.idlePingMs.
    val ping = if (up) session.stats.pingMs else state.idlePingMs

    Box(modifier = Modifier.fillMaxSize()) {
        // Drawn first, so every later child of the Box sits on top of it.
        StarField(count = 50, modifier = Modifier.fillMaxSize())
        // BoxWithConstraints supplies maxHeight, which serves as the scroll-area height until the
        // real one has been measured.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = topInsetDp(), bottom = bottomBarInset),
        ) {
            // The compact badge is used for connected users without premium; it also changes the
            // height estimate below.
            val compactBadge = up && !premium
            val density = LocalDensity.current
            var scrollAreaHeightPx by remember { mutableIntStateOf(0) }
            var bottomSectionHeightPx by remember { mutableIntStateOf(0) }
            // Оценка высоты нижнего блока, пока он ещё не измерен.
            var bottomSectionHeight = if (needsSubscription) {
                // The subscription layout is estimated as SubscriptionCardHeight plus 132dp of
                // status line, spacers and the 68dp server card.
                SubscriptionCardHeight + (32.dp + 6.dp) + 12.dp + 68.dp + 14.dp
            } else {
                val gap = 14.dp
                // Status line, connect button, gap and countdown: 32 + 51 + 14 + 60 = 157dp.
                val statusAndButton = 32.dp + 51.dp + gap + 60.dp
                // When connected, the badge adds 10dp of spacing plus 36dp (compact) or 48dp, so
                // 46dp or 58dp; it adds nothing while down.
                val splitBadge = if (up) 10.dp + (if (compactBadge) 36.dp else 48.dp) else 0.dp
                val card = 68.dp
                // Disconnected example: 14 + (157 + 0 + 12 + 68 + 14 + 68) = 333dp; connected with
                // the full badge it becomes 391dp.
                gap + (statusAndButton + splitBadge + 12.dp + card + gap + card)
            }
            // chromeTop is subtracted from maxHeight only for the fallback, before the scroll area
            // reports its size.
            val headerTop = topInsetDp() + 8.dp + 44.dp
            val syncBanner = if (syncOffline) 48.dp else 0.dp
            val chromeTop = headerTop + syncBanner
            // A stored height of 0 means the scroll area has not been measured yet.
            val scrollAreaHeight = if (scrollAreaHeightPx > 0) {
                with(density) { scrollAreaHeightPx.toDp() }
            } else {
                maxHeight - chromeTop
            }
            // Once the bottom column has reported its height, the measurement replaces the
            // estimate.
            if (bottomSectionHeightPx > 0) {
                bottomSectionHeight = with(density) { bottomSectionHeightPx.toDp() }
            }
            // Планета: 88..216dp (88..164dp с карточкой подписки),
            // оставшаяся высота делится на отступы над и под ней (55/45).
            val availablePlanetHeight = scrollAreaHeight - bottomSectionHeight - 16.dp
            val idealPlanet = if (needsSubscription) 164.dp else 216.dp
            val minPlanet = 88.dp
            // Example: with a 600dp scroll area and a 333dp bottom section, 600 − 333 − 16 = 251dp
            // is clamped to 216dp. On a 400dp area it is 51dp, which is raised to the 88dp
            // minimum.
            val mascotBudget = availablePlanetHeight.coerceIn(minPlanet, idealPlanet)
            val remaining = maxOf(scrollAreaHeight - mascotBudget - bottomSectionHeight, 0.dp)
            // Continuing the example: 600 − 216 − 333 = 51dp gives about 28dp above and 23dp below
            // the planet. On the 400dp area, remaining goes negative and becomes 0, so both gaps
            // become 8dp, and the 437dp of content scrolls.
            val topBudget = maxOf(remaining * 0.55f, 8.dp)
            val statusBudget = maxOf(remaining * 0.45f, 8.dp)

            Column(modifier = Modifier.fillMaxSize().padding(horizontal = ScreenPadding)) {
                HomeHeader(
                    unreadMessages = unread,
                    premiumActive = premium,
                    onInboxClick = onOpenInbox,
                    onBadgeClick = onOpenPremium,
                    onGearClick = onOpenDiagnostics,
                )
                if (syncOffline) {
                    Spacer(Modifier.height(8.dp))
                    SyncOfflineBanner(onRetry = onRetrySync)
                }
                // weight(1f) makes the measured height the space left after the header and the
                // banner. onSizeChanged sits before verticalScroll, so it reports the viewport,
                // not the content height.
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .onSizeChanged { scrollAreaHeightPx = it.height }
                        .verticalScroll(rememberScrollState()),
                ) {
                    Spacer(Modifier.height(topBudget))
                    // The spacer keeps the status line and cards in place while the overlay covers
                    // the screen.
                    if (connecting) {
                        Spacer(Modifier.height(mascotBudget))
                    } else {
                        // Tapping the planet toggles the connection just like the button, with no
                        // visual indication, and does nothing while canConnect is false.
                        // mascotBudget is passed as its size.
                        PlanetHero(
                            isLive = up,
                            working = pending || switching,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    enabled = canConnect,
                                ) {
                                    viewModel.onConnectToggle(context)
                                },
                            mascotBudget,
                        )
                    }
                    Spacer(Modifier.height(statusBudget))
                    // The measured height of this column becomes bottomSectionHeight on the next
                    // composition.
                    Column(
                        Modifier.fillMaxWidth().onSizeChanged { bottomSectionHeightPx = it.height },
                    ) {
                        // A pending connect whose state is still DISCONNECTED is shown as
                        // CONNECTING, so the line changes as soon as the tap is made.
                        StatusLine(
                            connectionState = if (pending && session.connectionState == ConnectionState.DISCONNECTED) {
                                ConnectionState.CONNECTING
                            } else {
                                session.connectionState
                            },
                            switchingLabel = if (switching) {
                                // The label names the target server when attemptName is known, and
                                // uses the generic text otherwise.
                                session.attemptName
                                    ?.let { stringResource(R.string.home_switching_to, it) }
                                    ?: stringResource(R.string.home_switching)
                            } else {
                                null
                            },
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                        )
                        Spacer(Modifier.height(8.dp))
                        // This branch replaces the countdown and connect button, and the metric
                        // tiles further down are hidden as well.
                        if (needsSubscription) {
                            Spacer(Modifier.height(6.dp))
                            // Each bot callback is remembered per context. openBot gets a lambda
                            // that sets banner, so any message it reports shows in the error
                            // banner.
                            SubscriptionCard(
                                kind = subscriptionCardKind,
                                onAction = onOpenPremium,
                                onGoToBot = remember(context) {
                                    { openBot(context, "https://t.me/example_bot?start=link_app") { banner = it } }
                                },
                                onGoToShop = remember(context) {
                                    { openBot(context, "https://t.me/example_bot?start=buy") { banner = it } }
                                },
                                onCheckStatus = remember(context) {
                                    { openBot(context, "https://t.me/example_bot?start=manage") { banner = it } }
                                },
                            )
                            Spacer(Modifier.height(12.dp))
                            RewardCard(onClick = onOpenEarn)
                        } else {
                            SubscriptionCountdown(
                                premiumUntilMillis = state.settings.premiumUntilMillis,
                                modifier = Modifier.align(Alignment.CenterHorizontally),
                            )
                            Spacer(Modifier.height(14.dp))
                            // During a server switch the button is drawn as CONNECTED, whatever
                            // intermediate state the session reports.
                            val buttonState = if (switching) {
                                ConnectionState.CONNECTED
                            } else {
                                session.connectionState
                            }
                            ConnectButton(
                                state = buttonState,
                                enabled = canConnect,
                                onClick = {
                                    viewModel.onConnectToggle(context)
                                },
                                busy = pending,
                            )
                        }
                        // The badge appears only while connected in AUTO route mode. The estimate
                        // at the top ignores the route mode, and the measured height corrects it.
                        if (up && state.settings.routeMode == RouteMode.AUTO) {
                            Spacer(Modifier.height(10.dp))
                            SplitRoutingBadge(
                                onClick = remember { { splitInfoVisible = true } },
                                compact = compactBadge,
                            )
                        }
                        Spacer(Modifier.height(12.dp))
                        // Tapping the coach mark dismisses it through the view model. Its height
                        // is left out of the estimate and only enters through measurement.
                        if (state.showAutopilotCoachMark) {
                            GlassCard(onClick = { viewModel.dismissAutopilotCoachMark() }, tinted = true) {
                                Text(stringResource(R.string.home_autopilot_coach_title), color = TextPrimary, style = CardTitleStyle)
                                Text(stringResource(R.string.home_autopilot_coach_body), color = TextMuted, style = CardSubtitleStyle)
                            }
                            Spacer(Modifier.height(12.dp))
                        }
                        // rememberUpdatedState hands HomeCardContent one State object that always
                        // holds the latest uiState, so the same object carries each new value.
                        val stateDelegate = rememberUpdatedState(state)
                        GlassCard(
                            modifier = Modifier.height(68.dp),
                            onClick = onOpenServers,
                        ) {
                            HomeCardContent(
                                profile = profile,
                                context = context,
                                ping = ping,
                                stateDelegate = stateDelegate,
                                connectedName = connectedName,
                            )
                        }
                        // Плитки: скорость / пинг / трафик.
                        if (!needsSubscription) {
                            Spacer(Modifier.height(14.dp))
                            // The whole row opens the statistics screen; the tiles themselves only
                            // display values.
                            Row(
                                modifier = Modifier.clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = onOpenStats,
                                ),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                MetricTile(
                                    label = stringResource(R.string.home_speed),
                                    value = SpeedFormatter.formatBytesPerSecond(session.stats.downloadBytesPerSecond),
                                    modifier = Modifier.weight(1f),
                                )
                                MetricTile(
                                    label = stringResource(R.string.home_ping_label),
                                    value = if (ping > 0L) "$ping ms" else "—",
                                    modifier = Modifier.weight(1f),
                                )
                                MetricTile(
                                    label = stringResource(R.string.home_traffic),
                                    value = SpeedFormatter.formatBytes(state.settings.totalTrafficBytes),
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                        Spacer(Modifier.height(14.dp))
                    }
                }
            }
        }
        // Placed in the outer Box so the fading connecting view covers the header as well as the
        // content.
        AnimatedVisibility(visible = connecting, enter = fadeIn(), exit = fadeOut()) {
            HomeConnectingContent(session, viewModel)
        }
        // Keyed on the text, the 3.6-second timer restarts for a different message. Setting the
        // same text again does not change the state, so it does not restart.
        banner?.let { text ->
            // The banner hides itself after a short while, or at once on tap.
            LaunchedEffect(text) {
                delay(3_600L)
                banner = null
            }
            // The banner sits above the bottom bar inset, and tapping it clears it.
            Box(
                Modifier.align(Alignment.BottomCenter).padding(bottom = bottomBarInset).padding(horizontal = ScreenPadding, vertical = 14.dp)
                    .clickable { banner = null },
            ) { ErrorBanner(text) }
        }
        // A pending inbox greeting (banner message) is offered once as a dialog.
        val greeting by inboxViewModel.pendingGreeting.collectAsState()
        // Keyed on g.id, onGreetingShown runs once per greeting rather than on every
        // recomposition. Open consumes the greeting before navigating, and Later calls
        // dismissGreeting.
        greeting?.let { g ->
            LaunchedEffect(g.id) { inboxViewModel.onGreetingShown(g.id) }
            ConfirmDialog(
                g.title,
                g.body,
                stringResource(R.string.inbox_greeting_open),
                {
                    inboxViewModel.consumeGreeting()
                    onOpenInbox()
                },
                { inboxViewModel.dismissGreeting() },
                stringResource(R.string.inbox_greeting_later),
            )
        }
        // Both the confirm and dismiss callbacks close the info dialog, and showDismiss is false.
        if (splitInfoVisible) {
            ConfirmDialog(
                stringResource(R.string.home_split_info_title),
                stringResource(R.string.home_split_info_body),
                stringResource(R.string.home_split_info_ok),
                { splitInfoVisible = false },
                { splitInfoVisible = false },
                showDismiss = false,
            )
        }
    }
}
