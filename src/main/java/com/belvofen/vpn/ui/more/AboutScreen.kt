/*
 * Renders the About page: a fixed header with a back action above a scrolling column showing the
 * brand tile, name, version line and blurb, then three cards of tappable rows. Settings come from
 * InfoViewModel's uiState, collected as Compose state, so the support ID row recomposes whenever
 * the user ID changes. Every row is drawn by InfoLine, which uses its value and clickable flag to
 * choose between a label/value pair and a full-width title with a chevron. Share and link rows
 * build Intents and hand them to launchSafely. The terms and privacy rows only call the callbacks
 * the caller supplies.
 */
package com.belvofen.vpn.ui.more

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.BrandTile
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.settings.appVersion
import com.belvofen.vpn.ui.settings.launchSafely
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.LogoStyle
import com.belvofen.vpn.ui.theme.MetricLabelStyle
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import com.belvofen.vpn.ui.theme.AppBackgroundBrush

/**
 * The view model defaults to a Hilt-provided instance, so callers normally pass only the
 * navigation callbacks and an optional modifier.
 */
@Composable
fun AboutScreen(
    onBack: () -> Unit,
    onOpenTerms: () -> Unit,
    onOpenPrivacy: () -> Unit,
    modifier: Modifier = Modifier,
    model: InfoViewModel = hiltViewModel()
) {
    val state by model.uiState.collectAsState()
    val context = LocalContext.current
    val userId = state.settings.userId
    // Remembered local flag that is set after a copy and is never cleared here, so the
    // confirmation line stays visible until the screen leaves composition.
    var copied by remember { mutableStateOf(false) }

    Column(
        modifier
            .fillMaxSize()
            .background(AppBackgroundBrush)
            .statusBarsPadding()
    ) {
        ScreenHeader(stringResource(R.string.about_title), onBack)

        // Only this inner column scrolls. The header is outside it, so it stays pinned while the
        // content moves.
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(14.dp))
            BrandTile(76.dp, Modifier, true)
            Spacer(Modifier.height(14.dp))
            Text(
                text = stringResource(R.string.brand_name),
                style = LogoStyle.copy(fontSize = 22.sp),
                color = TextPrimary
            )
            Spacer(Modifier.height(4.dp))
            // The version string is built by passing appVersion(context) into the about_version
            // format resource.
            Text(
                text = stringResource(R.string.about_version, appVersion(context)),
                style = InfoSubtitleStyle,
                color = TextMuted
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.about_blurb),
                style = InfoSubtitleStyle,
                color = TextSecondary,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(20.dp))

            // Device / support ID (tap to copy)
            GlassCard(shape = InfoPanelShape) {
                InfoLine(
                    label = stringResource(R.string.about_support_id),
                    value = userId.ifBlank { "—" },
                    onClick = if (userId.isBlank()) null else {
                        {
                            val cm = context.getSystemService(ClipboardManager::class.java)
                            // The clipboard service is fetched through a safe call, so copying is
                            // skipped if the service is unavailable.
                            cm?.setPrimaryClip(ClipData.newPlainText("userId", userId))
                            copied = true
                        }
                    }
                )
            }
            if (copied) {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.settings_user_id, userId),
                    style = InfoSubtitleStyle,
                    color = NeonGreen
                )
            }

            Spacer(Modifier.height(14.dp))
            GlassCard(shape = InfoPanelShape) {
                // stringResource can only be read in composable scope, so both strings are
                // resolved here and captured by the click lambda.
                val shareText = stringResource(R.string.about_share_text, ABOUT_DOWNLOAD_URL)
                val shareTitle = stringResource(R.string.about_share)
                // An empty value with clickable set to true makes InfoLine draw a full-width title
                // row followed by a chevron.
                InfoLine(shareTitle, "", true, {
                    val intent = Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, shareText)
                    // The send intent is wrapped in a system chooser that uses the row title, so
                    // the user picks the target app.
                    context.launchSafely(Intent.createChooser(intent, shareTitle))
                })
                InfoDivider()
                InfoLine(stringResource(R.string.about_channel), "", true, {
                    context.launchSafely(Intent(Intent.ACTION_VIEW, Uri.parse(ABOUT_CHANNEL_URL)))
                })
                InfoDivider()
                InfoLine(stringResource(R.string.about_bot), "", true, {
                    // Unlike the neighbouring rows, this link is written inline rather than taken
                    // from a constant.
                    context.launchSafely(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleManageBot?start=manage")))
                })
                InfoDivider()
                InfoLine(stringResource(R.string.more_support), "", true, {
                    context.launchSafely(Intent(Intent.ACTION_VIEW, Uri.parse(ABOUT_SUPPORT_URL)))
                })
            }

            Spacer(Modifier.height(14.dp))
            GlassCard(shape = InfoPanelShape) {
                // Terms and privacy navigate through the caller's callbacks instead of launching
                // intents.
                InfoLine(stringResource(R.string.about_terms), "", true, onOpenTerms)
                InfoDivider()
                InfoLine(stringResource(R.string.about_privacy), "", true, onOpenPrivacy)
            }

            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Draws one row of an info card. A non-null onClick makes the whole row tappable, whatever the
 * clickable flag says. The clickable flag only affects layout and whether a chevron appears.
 */
@Composable
private fun InfoLine(
    label: String,
    value: String,
    clickable: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (onClick != null) {
                    // With indication set to null, taps show no ripple. The interaction source is
                    // remembered so it persists across recompositions.
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onClick
                    )
                } else {
                    Modifier
                }
            )
            .padding(horizontal = 15.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A clickable line without a value is shown as a title row taking the full width
        val labelOnly = value.isBlank() && clickable
        Text(
            label,
            modifier = if (labelOnly) Modifier.weight(1f) else Modifier.width(122.dp),
            style = if (labelOnly) {
                CardTitleStyle.copy(fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
            } else {
                MetricLabelStyle.copy(fontSize = 12.sp)
            },
            color = if (labelOnly) TextPrimary else TextMuted,
            overflow = TextOverflow.Ellipsis,
            softWrap = true,
            maxLines = 2
        )
        // The value text takes the remaining width after the fixed label column and is omitted
        // entirely when blank.
        if (!value.isBlank()) {
            Text(
                value,
                modifier = Modifier.weight(1f),
                style = LineValueStyle,
                color = TextPrimary
            )
        }
        // The support ID row leaves clickable at its default of false, so it shows no chevron even
        // when tapping it copies the ID.
        if (clickable && onClick != null) {
            InfoChevron()
        }
    }
}

/**
 * These link targets are used by the share text and by the channel and support rows.
 */
private const val ABOUT_DOWNLOAD_URL = "https://download.example/android"
private const val ABOUT_CHANNEL_URL = "https://t.me/ExampleNewsChannel"
private const val ABOUT_SUPPORT_URL = "https://t.me/ExampleHelpBot"

/**
 * Value text uses the card title style shrunk to 13sp, which keeps it slightly smaller than the
 * 13.5sp label-only titles.
 */
private val LineValueStyle: TextStyle = CardTitleStyle.copy(fontSize = 13.sp)
