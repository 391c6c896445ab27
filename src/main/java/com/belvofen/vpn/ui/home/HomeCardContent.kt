/*
 * Draws the home screen's server card row: a server icon or a generic glyph, a one-line title and
 * subtitle, and signal bars based on ping. The autopilot flag is read from the current HomeUiState
 * through stateDelegate, and it changes the icon, the title and the subtitle. Any ping of zero or
 * below counts as no measurement.
 */
package com.belvofen.vpn.ui.home

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.SignalBars
import com.belvofen.vpn.ui.profiles.ServerIcon
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.util.pingSignalLevel
import com.belvofen.vpn.ui.util.serverDisplayName
import com.belvofen.vpn.ui.util.serverHint

@Composable
internal fun ColumnScope.HomeCardContent(
    profile: VpnProfile?,
    context: Context,
    ping: Long,
    stateDelegate: State<HomeUiState>,
    connectedName: String?,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // With autopilot on, the profile is hidden, so the generic glyph shows even when a server
        // is selected.
        val displayProfile = profile.takeUnless { stateDelegate.value.settings.autopilotEnabled }
        if (displayProfile != null) ServerIcon(displayProfile, context, size = 33.dp) else ServerGlyph()
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp, end = 10.dp)) {
            // The title uses the autopilot label first, then the profile's display name, and
            // finally a pick-a-server prompt when profile is null.
            Text(
                text = if (stateDelegate.value.settings.autopilotEnabled) stringResource(R.string.server_autopilot)
                else profile?.let { serverDisplayName(context, it) } ?: stringResource(R.string.home_pick_server),
                color = TextPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = CardTitleStyle
            )
            Text(
                text = when {
                    connectedName != null && ping > 0 ->
                        stringResource(R.string.home_autopilot_ping, connectedName, ping.toInt())
                    connectedName != null -> connectedName
                    stateDelegate.value.settings.autopilotEnabled && ping > 0 ->
                        stringResource(R.string.home_autopilot_ping, profile?.let { serverDisplayName(context, it) }.orEmpty(), ping.toInt())
                    stateDelegate.value.settings.autopilotEnabled ->
                        stringResource(R.string.server_autopilot_sub)
                    ping > 0 -> stringResource(R.string.home_ping, ping.toInt())
                    else -> profile?.let { serverHint(context, it) } ?: "—"
                },
                color = TextMuted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = CardSubtitleStyle
            )
        }
        // A ping of zero or below becomes null, so pingSignalLevel gets null when there is no
        // measurement.
        SignalBars(pingSignalLevel(ping.takeIf { it > 0 }))
    }
}
