package com.belvofen.vpn.ui.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.NetworkCheck
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belvofen.vpn.domain.model.VpnConstants
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.settings.PanelDivider
import com.belvofen.vpn.ui.settings.PanelRow
import com.belvofen.vpn.ui.settings.launchSafely
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.update.UpdateSettingsRow
import kotlinx.coroutines.delay

/**
 * The "More" page: logs, connection check, share, support, rate and the update check. A failed
 * launch shows a short note under the list.
 */
@Composable
fun MoreScreen(
    onNavigateBack: () -> Unit,
    onNavigateToLogs: () -> Unit,
    onNavigateToConnectionCheck: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Plain remember keeps one state object across recompositions but not across activity
    // recreation, so a note that is showing is dropped on rotation.
    val toast = remember { initialState() }
    // The effect is keyed on the note itself. A new text cancels the pending delay and starts a
    // fresh 2.6 s, while writing the same text again leaves the value unchanged and does not
    // restart the countdown.
    LaunchedEffect(toast.value) {
        if (toast.value != null) {
            delay(2_600)
            toast.value = null
        }
    }

    // The background comes before statusBarsPadding so the brush also fills the area behind the
    // status bar; only the header and list are pushed down.
    Column(modifier.fillMaxSize().background(AppBackgroundBrush).statusBarsPadding()) {
        ScreenHeader(stringResource(R.string.more_title), onNavigateBack)
        Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            // Zero padding lets the rows and dividers reach the card's edges.
            GlassCard(shape = InfoPanelShape, padding = 0.dp) {
                PanelRow(
                    icon = Icons.AutoMirrored.Outlined.ReceiptLong,
                    title = stringResource(R.string.more_logs),
                    subtitle = stringResource(R.string.more_logs_sub),
                    onClick = onNavigateToLogs,
                )
                PanelDivider()
                PanelRow(
                    icon = Icons.Outlined.NetworkCheck,
                    title = stringResource(R.string.connection_check_title),
                    subtitle = stringResource(R.string.more_connection_check_sub),
                    onClick = onNavigateToConnectionCheck,
                )
                PanelDivider()
                PanelRow(
                    icon = Icons.Outlined.Share,
                    title = stringResource(R.string.more_share),
                    subtitle = stringResource(R.string.more_share_sub),
                    onClick = MoreContextActionProvider(context, toast, 1),
                )
                PanelDivider()
                PanelRow(
                    icon = Icons.Outlined.SupportAgent,
                    title = stringResource(R.string.more_support),
                    subtitle = stringResource(R.string.more_support_sub),
                    onClick = MoreContextActionProvider(context, toast, 0),
                )
                PanelDivider()
                PanelRow(
                    icon = Icons.Outlined.StarOutline,
                    title = stringResource(R.string.more_rate),
                    subtitle = stringResource(R.string.more_rate_sub),
                    onClick = {
                        context.launchSafely(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
                    },
                )
                PanelDivider()
                // UpdateSettingsRow takes no arguments and so does not share the note state.
                UpdateSettingsRow()
            }
            // Drawn only while the state is non-null, between the card and the bottom spacer.
            toast.value?.let { message ->
                Spacer(Modifier.height(10.dp))
                GlassCard(tinted = true, shape = RoundedCornerShape(14.dp), padding = 11.dp) {
                    Text(message, color = NeonGreen, style = InfoSubtitleStyle)
                }
            }
            Spacer(Modifier.height(22.dp))
        }
    }
}

/** The note shown under the list; null hides it. */
private fun initialState(): MutableState<String?> = mutableStateOf(null)

fun openSupportLink(context: Context, toast: MutableState<String?>) {
    // A false from launchSafely means the view intent could not start. The error text written here
    // appears under the list when this state is the one MoreScreen renders.
    if (!context.launchSafely(Intent(Intent.ACTION_VIEW, Uri.parse(VpnConstants.SUPPORT_URL)))) {
        toast.value = context.getString(R.string.error_support_open)
    }
}

fun shareApp(context: Context, toast: MutableState<String?>) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text))
    // The send intent goes through a chooser titled with the share row's own label, so the user
    // picks a target app. A false from launchSafely writes the no-share-app text instead.
    if (!context.launchSafely(Intent.createChooser(send, context.getString(R.string.more_share)))) {
        toast.value = context.getString(R.string.error_no_share_app)
    }
}
