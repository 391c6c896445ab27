/*
 * Renders the app-update dialog in Compose and connects it to an UpdateViewModel. UpdateDialogHost
 * collects the view model's state and visibility flows and runs its one-shot effects through
 * ApkInstaller, reporting a failed launch back with onInstallerUnavailable. It also calls onResume
 * on each resume and claims the file-level activeHost slot before drawing. UpdateDialog chooses
 * its action buttons from the concrete UpdateUiState subtype and passes clicks straight to the
 * view-model callbacks, while small private composables draw the header, changelog, progress,
 * permission note and error line. formatMb turns byte counts into megabyte text for the header
 * size and the progress line.
 */
package com.belvofen.vpn.ui.update

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.InstallMobile
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.draw.clip
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.CardTone
import com.belvofen.vpn.ui.components.NeonProgressBar
import com.belvofen.vpn.ui.components.PrimaryActionButton
import com.belvofen.vpn.ui.components.SecondaryButton
import com.belvofen.vpn.ui.components.SectionLabel
import com.belvofen.vpn.ui.components.TextActionButton
import com.belvofen.vpn.ui.components.GlowIcon
import com.belvofen.vpn.ui.components.cabinetSurface
import com.belvofen.vpn.ui.components.DialogBodyStyle
import com.belvofen.vpn.ui.components.DialogShape
import com.belvofen.vpn.ui.components.DialogTitleStyle
import com.belvofen.vpn.ui.components.ProgressTrack
import com.belvofen.vpn.ui.theme.AccentGradient
import com.belvofen.vpn.ui.theme.AccentWash
import com.belvofen.vpn.ui.theme.BorderGlass
import com.belvofen.vpn.ui.theme.BorderNeon
import com.belvofen.vpn.ui.theme.Danger
import com.belvofen.vpn.ui.theme.Lime
import com.belvofen.vpn.ui.theme.SurfaceInset
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import com.belvofen.vpn.ui.theme.TextSecondary
import com.belvofen.vpn.ui.theme.Warning
import com.belvofen.vpn.ui.theme.AppFont
import com.belvofen.vpn.network.update.AppUpdateInfo
import java.util.Locale

/**
 * Changelog and PermissionExplainer both use this shape for clip and border, so each inset's
 * background corners and outline corners match.
 */
private val InsetShape = RoundedCornerShape(14.dp)

/**
 * The host whose dialog is on screen. The update prompt and the settings row each host one; while
 * one shows its dialog the other draws nothing, so only one update dialog is up at a time.
 */
private var activeHost by mutableStateOf<Any?>(null)

/**
 * Mounts the update dialog. Safe to drop anywhere: it draws nothing until an update
 * is offered and the dialog is visible.
 */
@Composable
fun UpdateDialogHost(viewModel: UpdateViewModel) {
    // collectAsState recomposes this host whenever the state flow emits, so the dialog below
    // always reflects the latest UpdateUiState.
    val state by viewModel.state.collectAsState()
    // Visibility is a separate flow from state, so the dialog can be hidden while the view model
    // keeps its download or error state.
    val visible by viewModel.dialogVisible.collectAsState()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // One-shot effects are collected only while the lifecycle is at least STARTED.
    LaunchedEffect(viewModel, lifecycleOwner) {
        // repeatOnLifecycle cancels the collect block when the lifecycle drops below STARTED and
        // starts it again on return, so installer or settings screens are not launched while the
        // UI is stopped. Because the effect is keyed on viewModel and lifecycleOwner, a new
        // instance of either restarts collection.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.effects.collect { effect ->
                when (effect) {
                    is UpdateEffect.LaunchInstaller ->
                        if (!ApkInstaller.launchInstaller(context, effect.file)) {
                            // launchInstaller returns false when it cannot start the installer,
                            // and that outcome goes back to the view model instead of being
                            // dropped.
                            viewModel.onInstallerUnavailable()
                        }

                    // This branch has no `is` because OpenInstallPermissionSettings is a single
                    // value, unlike the two data-carrying effects around it. A false return is
                    // reported through the same callback as a failed installer launch.
                    UpdateEffect.OpenInstallPermissionSettings ->
                        if (!ApkInstaller.openInstallPermissionSettings(context)) {
                            viewModel.onInstallerUnavailable()
                        }

                    is UpdateEffect.OpenUrl -> ApkInstaller.openUrl(context, effect.url)
                }
            }
        }
    }

    // Re-check on every resume.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.onResume() }

    // remember keeps one identity object for the life of this composition. It is compared to
    // activeHost by reference (===), so only this host matches its own claim.
    val host = remember { Any() }
    // The dialog needs three things: visible is true, an update is known, and the slot is free or
    // already this host's. Example: host A shows and sets activeHost to A. Host B then sees
    // activeHost === A, not B, so B's shown is false even though visible is true. Because
    // activeHost is snapshot state, B recomposes and can show once A releases the slot.
    val shown = visible && state.info != null && (activeHost == null || activeHost === host)
    // Keyed on shown: when shown flips, the previous run's onDispose releases the slot if this
    // host still owns it, then the new run claims it when shown is true. Leaving composition also
    // releases it, so a removed host does not keep the slot.
    DisposableEffect(shown) {
        if (shown) activeHost = host
        onDispose { if (activeHost === host) activeHost = null }
    }
    if (shown) {
        UpdateDialog(
            state = state,
            onDownload = viewModel::download,
            onCancelDownload = viewModel::cancelDownload,
            onInstall = viewModel::install,
            onOpenInstallSettings = viewModel::openInstallPermissionSettings,
            onRetry = viewModel::retry,
            onOpenTelegram = viewModel::openTelegram,
            onLater = viewModel::later,
        )
    }
}

@Composable
fun UpdateDialog(
    state: UpdateUiState,
    onDownload: () -> Unit,
    onCancelDownload: () -> Unit,
    onInstall: () -> Unit,
    onOpenInstallSettings: () -> Unit,
    onRetry: () -> Unit,
    onOpenTelegram: () -> Unit,
    onLater: () -> Unit,
) {
    // UpdateDialog is public and may be called without the host's check, so a null info ends
    // composition here and draws no dialog at all.
    val info = state.info ?: return
    val mandatory = state.mandatory

    // A mandatory dialog ignores dismiss requests, and its properties also turn off back-press and
    // outside-tap dismissal. It can then only go away through the view model changing state or
    // visibility.
    Dialog(
        onDismissRequest = { if (!mandatory) onLater() },
        properties = DialogProperties(
            dismissOnBackPress = !mandatory,
            dismissOnClickOutside = !mandatory,
        ),
    ) {
        // The whole card scrolls, so long content and the buttons stay reachable on short screens.
        // The changelog keeps its own capped, nested scroll inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .cabinetSurface(DialogShape, CardTone.Tint)
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            UpdateHeader(info, mandatory)

            if (mandatory) {
                Spacer(Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.update_mandatory_note),
                    color = Warning,
                    style = DialogBodyStyle,
                )
            }

            // A changelog that is empty or only whitespace drops the whole section, including its
            // label and spacers.
            if (!info.changelog.isBlank()) {
                Spacer(Modifier.height(16.dp))
                SectionLabel(text = stringResource(R.string.update_whats_new))
                Spacer(Modifier.height(8.dp))
                Changelog(info.changelog)
            }

            Spacer(Modifier.height(18.dp))
            // Captured before the when so the Later button at the bottom can be hidden during a
            // download.
            val downloading = state is UpdateUiState.Downloading
            // Each branch smart-casts state to its subtype. Any state not listed falls to else,
            // which offers an in-app download only when canDownloadHere is true and otherwise
            // leaves Telegram as the sole action.
            when (state) {
                is UpdateUiState.Downloading ->
                    DownloadingBlock(download = state, onCancelDownload = onCancelDownload, onOpenTelegram = onOpenTelegram)

                is UpdateUiState.ReadyToInstall -> {
                    Text(
                        text = stringResource(R.string.update_ready),
                        color = TextMuted,
                        style = DialogBodyStyle,
                    )
                    Spacer(Modifier.height(14.dp))
                    PrimaryActionButton(
                        text = stringResource(R.string.update_install),
                        onClick = onInstall,
                        icon = Icons.Rounded.InstallMobile,
                    )
                    Spacer(Modifier.height(10.dp))
                    TelegramButton(onOpenTelegram)
                }

                is UpdateUiState.NeedsInstallPermission -> {
                    PermissionExplainer()
                    Spacer(Modifier.height(14.dp))
                    PrimaryActionButton(
                        text = stringResource(R.string.update_permission_open),
                        onClick = onOpenInstallSettings,
                        icon = Icons.Rounded.Settings,
                    )
                    Spacer(Modifier.height(10.dp))
                    TelegramButton(onOpenTelegram)
                }

                is UpdateUiState.Error -> {
                    // messageRes maps the error reason to a string resource id, which
                    // stringResource then resolves.
                    ErrorLine(stringResource(messageRes(state.reason)))
                    Spacer(Modifier.height(14.dp))
                    // Retry is not offered for an Unavailable error; Telegram becomes the main action.
                    if (info.canDownloadHere && state.reason != UpdateErrorReason.Unavailable) {
                        PrimaryActionButton(
                            text = stringResource(R.string.update_retry),
                            onClick = onRetry,
                        )
                        Spacer(Modifier.height(10.dp))
                        TelegramButton(onOpenTelegram)
                    } else {
                        // With no retry button shown, Telegram is promoted to the primary style so
                        // the card still has a main call to action.
                        TelegramButton(onOpenTelegram, primary = true)
                    }
                }

                else -> if (info.canDownloadHere) {
                    PrimaryActionButton(
                        text = stringResource(R.string.update_download_here),
                        onClick = onDownload,
                        icon = Icons.Rounded.Download,
                    )
                    Spacer(Modifier.height(10.dp))
                    TelegramButton(onOpenTelegram)
                } else {
                    Text(
                        text = stringResource(R.string.update_only_telegram),
                        color = TextMuted,
                        style = DialogBodyStyle,
                    )
                    Spacer(Modifier.height(14.dp))
                    TelegramButton(onOpenTelegram, primary = true)
                }
            }

            // Mandatory updates offer no way out, and Later is hidden while a download runs.
            if (!mandatory && !downloading) {
                Spacer(Modifier.height(6.dp))
                TextActionButton(
                    text = stringResource(R.string.update_later),
                    onClick = onLater,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
            }
        }
    }
}

// A Telegram button; `primary` makes it the main call to action.
@Composable
private fun TelegramButton(onClick: () -> Unit, primary: Boolean = false) {
    val label = stringResource(R.string.update_via_telegram)
    if (primary) {
        PrimaryActionButton(text = label, onClick = onClick, icon = AppIcons.telegram)
    } else {
        SecondaryButton(text = label, onClick = onClick, icon = AppIcons.telegram)
    }
}

@Composable
private fun UpdateHeader(info: AppUpdateInfo, mandatory: Boolean) {
    // A blank versionName falls back to the numeric code. For example, "" with versionCode 42
    // shows "42".
    val version = info.versionName.ifBlank { info.versionCode.toString() }
    // Size text appears only for a positive sizeBytes, so zero or a negative value uses the
    // no-size string. For example, 15_728_640 bytes formats as "15.0".
    val meta = if (info.sizeBytes > 0) {
        stringResource(
            R.string.update_meta,
            version,
            stringResource(R.string.update_size_mb, formatMb(info.sizeBytes)),
        )
    } else {
        stringResource(R.string.update_meta_no_size, version)
    }

    Row(verticalAlignment = Alignment.CenterVertically) {
        GlowIcon(icon = AppIcons.logo, size = 46.dp, iconSize = 22.dp, active = true)
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the text column all the width left after the 46dp icon and the spacer,
        // so long titles wrap instead of pushing the icon out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(
                    if (mandatory) R.string.update_title_mandatory else R.string.update_title,
                ),
                color = TextPrimary,
                style = DialogTitleStyle,
            )
            Spacer(Modifier.height(3.dp))
            Text(
                text = meta,
                color = TextMuted,
                style = DialogBodyStyle.copy(fontSize = 12.sp, lineHeight = 16.sp),
            )
        }
    }
}

@Composable
private fun Changelog(text: String) {
    // heightIn caps the box at 180dp, so a long changelog scrolls inside it. clip comes before
    // background so the fill follows the rounded corners, and padding after verticalScroll makes
    // the padding scroll with the text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 180.dp)
            .clip(InsetShape)
            .background(SurfaceInset)
            .border(1.dp, BorderGlass, InsetShape)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        Text(text = text, color = TextSecondary, style = DialogBodyStyle)
    }
}

@Composable
private fun DownloadingBlock(
    download: UpdateUiState.Downloading,
    onCancelDownload: () -> Unit,
    onOpenTelegram: () -> Unit,
) {
    Text(
        text = stringResource(R.string.update_downloading),
        color = TextPrimary,
        style = DialogBodyStyle.copy(fontWeight = FontWeight.Medium),
    )
    Spacer(Modifier.height(10.dp))
    val fraction = download.progress
    // A null progress means the fraction is unknown, so the indeterminate NeonProgressBar stands
    // in for the filled bar.
    if (fraction != null) DeterminateBar(fraction) else NeonProgressBar()
    Spacer(Modifier.height(8.dp))

    // The percentage comes from progress, not from bytes over total. A null progress counts as 0,
    // and toInt truncates, so 0.999 shows 99.
    val percent = ((fraction ?: 0f) * 100).toInt()
    // A positive total selects the string with both sizes and the percent. Zero or a negative
    // total shows only the bytes downloaded so far.
    val line = if (download.total > 0) {
        stringResource(
            R.string.update_progress,
            formatMb(download.bytes),
            formatMb(download.total),
            percent,
        )
    } else {
        stringResource(R.string.update_progress_unknown, formatMb(download.bytes))
    }
    Text(text = line, color = TextMuted, style = DialogBodyStyle.copy(fontSize = 12.sp, lineHeight = 16.sp))

    Spacer(Modifier.height(16.dp))
    SecondaryButton(
        text = stringResource(R.string.update_cancel_download),
        onClick = onCancelDownload,
    )
    Spacer(Modifier.height(4.dp))
    // Keep the Telegram escape hatch reachable while the file is in flight.
    TextActionButton(
        text = stringResource(R.string.update_via_telegram),
        onClick = onOpenTelegram,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun DeterminateBar(fraction: Float) {
    // The target is clamped to 0..1, so 1.2 fills the bar and -0.1 empties it. Each new progress
    // value animates over 250 ms from the current position rather than jumping.
    val animated by animateFloatAsState(
        targetValue = fraction.coerceIn(0f, 1f),
        animationSpec = tween(250),
        label = "updateProgress",
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(5.dp)
            .clip(CircleShape)
            .background(ProgressTrack)
            .drawBehind {
                // The fill width in pixels is the bar width times the animated fraction; at 0
                // nothing is drawn. A corner radius of half the height gives the fill the same
                // pill ends as the clipped track.
                val w = size.width * animated
                if (w > 0f) {
                    drawRoundRect(
                        brush = AccentGradient,
                        size = androidx.compose.ui.geometry.Size(w, size.height),
                        cornerRadius = androidx.compose.ui.geometry.CornerRadius(size.height / 2f),
                    )
                }
            },
    )
}

@Composable
private fun PermissionExplainer() {
    // This is the same inset pattern as Changelog, with clip before background so the accent wash
    // stays inside the rounded border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(InsetShape)
            .background(AccentWash)
            .border(1.dp, BorderNeon, InsetShape)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = stringResource(R.string.update_permission_title),
            color = Lime,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFont,
        )
        Text(
            text = stringResource(R.string.update_permission_body),
            color = TextSecondary,
            style = DialogBodyStyle,
        )
    }
}

@Composable
private fun ErrorLine(text: String) {
    Row(verticalAlignment = Alignment.Top) {
        Icon(
            imageVector = Icons.Rounded.ErrorOutline,
            contentDescription = null,
            modifier = Modifier.padding(top = 1.dp).size(18.dp),
            tint = Danger,
        )
        Spacer(Modifier.width(8.dp))
        Text(text = text, color = Danger, style = DialogBodyStyle)
    }
}

/**
 * The when has no else branch, so every UpdateErrorReason needs a mapping here or this expression
 * does not compile.
 */
private fun messageRes(reason: UpdateErrorReason): Int = when (reason) {
    UpdateErrorReason.Check -> R.string.update_check_failed
    UpdateErrorReason.Network -> R.string.update_error_download
    UpdateErrorReason.Checksum -> R.string.update_error_checksum
    UpdateErrorReason.Storage -> R.string.update_error_storage
    UpdateErrorReason.Install -> R.string.update_error_install
    UpdateErrorReason.Unavailable -> R.string.update_error_unavailable
}

/** Megabytes with one decimal, using the device's decimal separator. */
fun formatMb(bytes: Long): String {
    // Negative counts are clamped to 0. The divisor is 1024 × 1024, so 5_242_880 bytes gives "5.0"
    // and 1_500_000 gives about 1.43, printed as "1.4".
    val mb = bytes.coerceAtLeast(0) / 1_048_576.0
    return String.format(Locale.getDefault(), "%.1f", mb)
}
