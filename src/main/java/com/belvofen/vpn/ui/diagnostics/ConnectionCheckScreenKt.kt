/*
 * Renders a diagnostics screen that reads one UI state from ConnectionCheckViewModel and lays it
 * out as a scrolling column of status cards. The state flow is collected with lifecycle awareness,
 * so each emission recomposes every row. The screen itself keeps only the scroll position. Each
 * card comes from CheckRow, which pairs a label and a value with a StatusDot coloured from a
 * nullable Boolean. The refresh button calls runCheck on the model, and a progress bar appears
 * above it while the state reports checking.
 */
@file:JvmName("ConnectionCheckScreenKt")

package com.belvofen.vpn.ui.diagnostics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.RouteMode
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.GhostButton
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.NeonProgressBar
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.Danger
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary

/**
 * Draws one card with a dot on the left and a weighted column that takes the remaining width. The
 * value is cut to one line with an ellipsis, so long route names don't wrap. Pass ok as null for
 * rows that carry no pass or fail verdict.
 */
@Composable
private fun CheckRow(
    title: String,
    value: String,
    ok: Boolean?
) {
    GlassCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            StatusDot(ok = ok)
            Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
                Text(title, style = CardSubtitleStyle, color = TextMuted)
                Spacer(Modifier.height(2.dp))
                Text(
                    value,
                    style = CardTitleStyle,
                    color = TextPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * Maps a three-way result to a colour: true is green, false is danger, and null is muted, meaning
 * no verdict rather than failure.
 */
@Composable
private fun StatusDot(ok: Boolean?) {
    val color = when (ok) {
        true -> NeonGreen
        false -> Danger
        null -> TextMuted
    }
    Box(
        modifier = Modifier
            .size(10.dp)
            .clip(CircleShape)
            .background(color)
    )
}

/**
 * The when has no else branch, so adding a ConnectionState constant stops this from compiling
 * until a label is given. These labels are literals, not string resources like the other rows use.
 */
private fun vpnStateLabel(state: ConnectionState): String {
    return when (state) {
        ConnectionState.CONNECTED -> "Подключено"
        ConnectionState.CONNECTING -> "Подключение…"
        ConnectionState.DISCONNECTING -> "Отключение…"
        ConnectionState.RECONNECTING -> "Переподключение…"
        ConnectionState.ERROR -> "Ошибка"
        ConnectionState.DISCONNECTED -> "Отключено"
    }
}

@Composable
fun ConnectionCheckScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    model: ConnectionCheckViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // updates pause when the screen is in the background.
    val state by model.ui.collectAsStateWithLifecycle()

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppBackgroundBrush)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ScreenHeader(title = stringResource(R.string.connection_check_title), onBack = onBack)
        // Scroll comes before padding in the chain, so the side padding sits inside the scrollable
        // content.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(start = 16.dp, end = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Spacer(Modifier.height(4.dp))

            CheckRow(
                title = stringResource(R.string.connection_check_api),
                value = when (state.apiReachable) {
                    true -> stringResource(R.string.connection_check_ok)
                    false -> stringResource(R.string.connection_check_fail)
                    null -> "—"
                },
                ok = state.apiReachable
            )

            CheckRow(
                title = stringResource(R.string.connection_check_route),
                value = when {
                    state.autopilotEnabled -> stringResource(R.string.server_autopilot)
                    state.routeName.isNotBlank() -> state.routeName
                    else -> "—"
                },
                ok = null
            )

            CheckRow(
                title = stringResource(R.string.connection_check_mode),
                value = if (state.routeMode == RouteMode.FULL_VPN) {
                    stringResource(R.string.tunnel_route_full_vpn_title)
                } else {
                    stringResource(R.string.tunnel_route_autopilot_title)
                },
                ok = null
            )

            CheckRow(
                title = stringResource(R.string.connection_check_vpn_state),
                value = vpnStateLabel(state.vpnState),
                ok = state.vpnState == ConnectionState.CONNECTED
            )

            CheckRow(
                title = stringResource(R.string.connection_check_dns),
                value = "1.1.1.1, 8.8.8.8",
                ok = null
            )

            CheckRow(
                title = stringResource(R.string.connection_check_ping),
                value = if (state.pingMs > 0) "${state.pingMs} ms" else "—",
                ok = when {
                    state.pingMs > 0L -> state.pingMs < 1500L
                    else -> null
                }
            )

            Spacer(Modifier.height(6.dp))

            // The bar is only added to the column while checking is true. The button below stays
            // enabled during a check, so runCheck can be called again.
            if (state.checking) {
                NeonProgressBar(modifier = Modifier.fillMaxSize(1f))
            }

            GhostButton(
                text = stringResource(R.string.action_refresh_ping),
                onClick = { model.runCheck() },
                modifier = Modifier.fillMaxSize(1f)
            )

            Spacer(Modifier.height(24.dp))
        }
    }
}
