/*
 * Shows the app's log entries in a full-screen list, with buttons to share them as plain text or
 * clear them, using SettingsViewModel's uiState for the entries and its messages flow for short
 * status notes. Notes from the view model fill a local toast that a timed effect clears again. The
 * share action asks the view model for the exported text and reports empty logs or a missing share
 * target back through notify, so those notes come back as a toast. LogRow draws each entry, and
 * DeleteSweepIcon is a vector icon built on first use.
 */
package com.belvofen.vpn.ui.more

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.domain.model.LogEntry
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.CircleIconButton
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.settings.SettingsViewModel
import com.belvofen.vpn.ui.settings.launchSafely
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.Danger
import com.belvofen.vpn.ui.theme.MetricLabelStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.Warning
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun LogsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // Collecting uiState recomposes the screen whenever the log list changes, so a clear or a new
    // entry updates the count and the list.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var toast by remember { mutableStateOf<String?>(null) }

    // Starts once when the screen enters composition and keeps collecting until it leaves; each
    // message replaces the one on screen.
    LaunchedEffect(Unit) { viewModel.messages.collect { toast = it } }
    // Hide the toast again after a short while
    LaunchedEffect(toast) {
        // Guard needed because setting toast to null also restarts this effect, which must not
        // start another delay.
        if (toast != null) {
            delay(2_600L)
            toast = null
        }
    }

    // Child order sets the layout: header, action row, the weighted log card, the optional toast,
    // then a bottom gap.
    Column(modifier.fillMaxSize().background(AppBackgroundBrush).statusBarsPadding()) {
        ScreenHeader(
            title = stringResource(R.string.more_logs),
            onBack = onBack,
        )

        Row(
            Modifier.fillMaxWidth().padding(start = 20.dp, end = 16.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight takes all free width in the row, pushing both buttons to the end.
            Text(
                entriesLabel(context, state.logs.size),
                modifier = Modifier.weight(1f),
                color = TextMuted,
                style = MetricLabelStyle,
            )
            CircleIconButton(
                icon = Icons.Rounded.Share,
                contentDescription = stringResource(R.string.cd_share_logs),
                onClick = {
                    scope.launch {
                        // Runs inside the screen's coroutine scope, so leaving the screen cancels
                        // an export still in progress.
                        val payload = viewModel.exportLogs()
                        // Whitespace-only exports count as empty, so no share sheet opens for
                        // them.
                        if (payload.isBlank()) {
                            viewModel.notify(context.getString(R.string.logs_empty_toast))
                            return@launch
                        }
                        // The full export goes in as one text extra of type text/plain.
                        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, "Acme Tunnel logs")
                            .putExtra(Intent.EXTRA_TEXT, payload)
                        val chooser = Intent.createChooser(send, context.getString(R.string.more_logs))
                        // A false result from launchSafely is turned into an error note instead of
                        // opening nothing without a word.
                        if (!context.launchSafely(chooser)) {
                            viewModel.notify(context.getString(R.string.error_no_share_app))
                        }
                    }
                },
            )
            Spacer(Modifier.width(9.dp))
            // Clears at once with no confirmation step.
            CircleIconButton(
                icon = DeleteSweepIcon,
                contentDescription = stringResource(R.string.cd_clear_logs),
                onClick = { viewModel.clearLogs() },
                color = Danger,
            )
        }

        // Weight takes the height left over, so the toast and bottom gap stay visible at the
        // screen's foot however long the list is.
        GlassCard(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
            shape = InfoPanelShape,
            padding = 0.dp,
        ) {
            if (state.logs.isEmpty()) {
                Box(Modifier.fillMaxSize().padding(horizontal = 30.dp), contentAlignment = Alignment.Center) {
                    Text(
                        stringResource(R.string.logs_empty),
                        color = TextMuted,
                        style = InfoSubtitleStyle,
                        textAlign = TextAlign.Center,
                    )
                }
            } else {
                LazyColumn(Modifier.fillMaxWidth()) {
                    // A divider goes before every row but the first, so dividers only sit between
                    // entries.
                    itemsIndexed(state.logs) { index, entry ->
                        if (index > 0) InfoDivider()
                        LogRow(entry)
                    }
                }
            }
        }

        // Appears below the log card only while toast holds a message.
        toast?.let { message ->
            Spacer(Modifier.height(10.dp))
            GlassCard(
                modifier = Modifier.padding(horizontal = 16.dp),
                tinted = true,
                shape = RoundedCornerShape(14.dp),
                padding = 11.dp,
            ) {
                Text(message, color = NeonGreen, style = InfoSubtitleStyle)
            }
        }

        Spacer(Modifier.height(14.dp))
    }
}

@Composable
private fun LogRow(entry: LogEntry) {
    // Level is matched after uppercasing, so "error" and "ERROR" both get Danger; only ERROR and
    // WARN have their own colors, and any other value, such as INFO, uses NeonGreen.
    val levelColor = when (entry.level.uppercase()) {
        "ERROR" -> Danger
        "WARN" -> Warning
        else -> NeonGreen
    }
    Row(Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 11.dp)) {
        // Fixed width keeps all messages starting at the same x position, whatever the time and
        // level text.
        Column(Modifier.width(56.dp)) {
            // Shows only the time of day in the device's default time zone, in 24-hour form; a
            // timestamp of 0 reads 00:00:00 in a UTC zone. Locale.US keeps the digits ASCII, and a
            // new formatter is made on each composition of a row.
            Text(
                SimpleDateFormat("HH:mm:ss", Locale.US).format(Date(entry.timestampMillis)),
                color = TextMuted,
                style = MetricLabelStyle,
            )
            Spacer(Modifier.height(3.dp))
            Text(entry.level.uppercase(), color = levelColor, style = MetricLabelStyle)
        }
        Text(
            entry.message,
            modifier = Modifier.weight(1f).padding(start = 4.dp),
            color = TextPrimary,
            style = InfoSubtitleStyle,
        )
    }
}

/**
 * The plural form is chosen by count, and count is also passed as the format argument; in English
 * a count of 1 picks the singular form.
 */
private fun entriesLabel(context: Context, count: Int): String =
    context.resources.getQuantityString(R.plurals.log_entries_upper, count, count)

/**
 * Built on first access only, then the same instance is reused by every composition.
 */
private val DeleteSweepIcon: ImageVector by lazy {
    // The 24 by 24 viewport matches the 24 dp default size, so path coordinates map one to one
    // onto dp.
    ImageVector.Builder("Rounded.DeleteSweep", 24.dp, 24.dp, 24f, 24f).path(
        fill = SolidColor(Color.Black),
        strokeLineJoin = StrokeJoin.Bevel,
        strokeLineMiter = 1f,
    ) {
        // Each moveTo through close is its own closed subpath; reflectiveCurveToRelative mirrors
        // the previous control point to finish the rounded end.
        moveTo(16f, 16f); horizontalLineToRelative(2f); curveToRelative(0.55f, 0f, 1f, 0.45f, 1f, 1f)
        reflectiveCurveToRelative(-0.45f, 1f, -1f, 1f); horizontalLineToRelative(-2f)
        curveToRelative(-0.55f, 0f, -1f, -0.45f, -1f, -1f); reflectiveCurveToRelative(0.45f, -1f, 1f, -1f); close()
        moveTo(16f, 8f); horizontalLineToRelative(5f); curveToRelative(0.55f, 0f, 1f, 0.45f, 1f, 1f)
        reflectiveCurveToRelative(-0.45f, 1f, -1f, 1f); horizontalLineToRelative(-5f)
        curveToRelative(-0.55f, 0f, -1f, -0.45f, -1f, -1f); reflectiveCurveToRelative(0.45f, -1f, 1f, -1f); close()
        moveTo(16f, 12f); horizontalLineToRelative(4f); curveToRelative(0.55f, 0f, 1f, 0.45f, 1f, 1f)
        reflectiveCurveToRelative(-0.45f, 1f, -1f, 1f); horizontalLineToRelative(-4f)
        curveToRelative(-0.55f, 0f, -1f, -0.45f, -1f, -1f); reflectiveCurveToRelative(0.45f, -1f, 1f, -1f); close()
        // This subpath uses absolute lineTo calls, so its corners sit at fixed viewport positions,
        // not relative to the pen.
        moveTo(3f, 18f); curveToRelative(0f, 1.1f, 0.9f, 2f, 2f, 2f); horizontalLineToRelative(6f)
        curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f); lineTo(13f, 8f); lineTo(3f, 8f)
        verticalLineToRelative(10f); close()
        // The last subpath is traced from its top right corner anticlockwise and closed back to
        // its start.
        moveTo(13f, 5f); horizontalLineToRelative(-2f); lineToRelative(-0.71f, -0.71f)
        curveToRelative(-0.18f, -0.18f, -0.44f, -0.29f, -0.7f, -0.29f); lineTo(6.41f, 4f)
        curveToRelative(-0.26f, 0f, -0.52f, 0.11f, -0.7f, 0.29f)
        lineTo(5f, 5f); lineTo(3f, 5f); curveToRelative(-0.55f, 0f, -1f, 0.45f, -1f, 1f)
        reflectiveCurveToRelative(0.45f, 1f, 1f, 1f); horizontalLineToRelative(10f)
        curveToRelative(0.55f, 0f, 1f, -0.45f, 1f, -1f); reflectiveCurveToRelative(-0.45f, -1f, -1f, -1f); close()
    }.build()
}
