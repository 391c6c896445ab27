/*
 * Renders the general settings screen: one card of tappable rows, a transient message card under
 * it, and three confirmation dialogs driven by local remembered flags. Row taps either flip a
 * flag, call SettingsViewModel directly, or launch a system settings Intent through launchSafely;
 * when that returns false, an error string goes to viewModel.notify. Text arriving on
 * viewModel.messages is stored in toast, shown under the card, and cleared by a keyed timer.
 * GeneralRow and GeneralDivider are the layout pieces each row and separator is built from.
 */
package com.belvofen.vpn.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AdminPanelSettings
import androidx.compose.material.icons.outlined.BatteryChargingFull
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material.icons.outlined.VpnKey
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.components.ConfirmDialog
import com.belvofen.vpn.ui.components.GlassCard
import com.belvofen.vpn.ui.components.NeonSwitch
import com.belvofen.vpn.ui.components.ScreenHeader
import com.belvofen.vpn.ui.components.ScreenPadding
import com.belvofen.vpn.ui.theme.AppBackgroundBrush
import com.belvofen.vpn.ui.theme.BorderSubtle
import com.belvofen.vpn.ui.theme.CardSubtitleStyle
import com.belvofen.vpn.ui.theme.CardTitleStyle
import com.belvofen.vpn.ui.theme.Danger
import com.belvofen.vpn.ui.theme.NeonGreen
import com.belvofen.vpn.ui.theme.TextMuted
import com.belvofen.vpn.ui.theme.TextPrimary
import kotlinx.coroutines.delay

/**
 * Row title style, derived from the shared card title style with a smaller size and semi-bold
 * weight.
 */
private val TitleStyle = CardTitleStyle.copy(fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
/**
 * Shared by row subtitles and the message card text.
 */
private val SubtitleStyle = CardSubtitleStyle.copy(fontSize = 11.sp)

/**
 * Экран «Общие»: автозапуск, работа в фоне, постоянный VPN, системные
 * разрешения, сброс настроек и удаление аккаунта.
 */
@Composable
fun GeneralScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // The message currently shown under the card; null hides the card.
    var toast by remember { mutableStateOf<String?>(null) }
    var confirmReset by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }
    // When true, the explanation dialog for always-on VPN is shown instead of jumping straight to
    // system VPN settings.
    var lockdownHelp by remember { mutableStateOf(false) }
    val uiState by viewModel.uiState.collectAsState()
    // True while account deletion runs; it blocks reopening the delete dialog and swaps that row's
    // trailing slot for a spinner.
    val deletingAccount by viewModel.deletingAccount.collectAsState()

    // The flag is cleared before the launch, so the dialog closes whether or not the VPN settings
    // page opens; a failed launch is reported as a message rather than left silent.
    if (lockdownHelp) {
        ConfirmDialog(
            title = stringResource(R.string.general_lockdown_title),
            message = stringResource(R.string.general_lockdown_body),
            confirmLabel = stringResource(R.string.general_lockdown_open),
            onConfirm = {
                lockdownHelp = false
                val opened = context.launchSafely(Intent(Settings.ACTION_VPN_SETTINGS))
                if (!opened) viewModel.notify(context.getString(R.string.error_vpn_settings))
            },
            onDismiss = { lockdownHelp = false },
            dismiss = stringResource(R.string.link_close),
        )
    }

    // Сообщения модели показываются тостом, который сам скрывается через 3 секунды.
    LaunchedEffect(Unit) {
        // Started once for the screen's lifetime; collect never returns, so each emitted message
        // simply replaces the current toast value.
        viewModel.messages.collect { toast = it }
    }
    // Keyed on the text itself, so a new message cancels the running delay and starts a fresh 3000
    // ms wait. If the same string arrives twice while it is shown, the key is unchanged and the
    // timer is not restarted.
    LaunchedEffect(toast) {
        if (toast != null) {
            delay(3000)
            toast = null
        }
    }

    val settings = uiState.settings
    // Статус исключения из оптимизации батареи перечитывается при каждом изменении настроек
    // и при каждом возвращении на экран.
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateAsState()
    // Recomputed when settings change or the lifecycle state changes, e.g. RESUMED after returning
    // from the battery settings page, so the subtitle reflects a choice just made there. A missing
    // PowerManager yields false through the == true comparison.
    val batteryUnrestricted = remember(settings, lifecycleState) {
        context.getSystemService(PowerManager::class.java)
            ?.isIgnoringBatteryOptimizations(context.packageName) == true
    }

    Column(modifier.fillMaxSize().background(AppBackgroundBrush)) {
        ScreenHeader(stringResource(R.string.general_title), onBack)

        // Scrolls the card and message together so small screens can still reach the last rows.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = ScreenPadding)) {
            // Zero card padding lets each row's own padding set the insets and the dividers span
            // the full card width.
            GlassCard(shape = RoundedCornerShape(20.dp), padding = 0.dp) {
                // The row tap reads settings at click time and sends the inverse, while the switch
                // sends its new value directly; both paths go through setStartOnBoot.
                GeneralRow(
                    icon = AutostartIcon,
                    title = stringResource(R.string.general_autostart),
                    subtitle = stringResource(R.string.general_autostart_sub),
                    onClick = { viewModel.setStartOnBoot(!uiState.settings.startOnBoot) },
                    trailing = { NeonSwitch(uiState.settings.startOnBoot, viewModel::setStartOnBoot) },
                )
                GeneralDivider()
                // No trailing control here; the subtitle only reports the current battery
                // exemption, and the tap opens the system list where the user changes it.
                GeneralRow(
                    icon = Icons.Outlined.BatteryChargingFull,
                    title = stringResource(R.string.general_background),
                    subtitle = stringResource(
                        if (batteryUnrestricted) R.string.general_background_sub_ok
                        else R.string.general_background_sub_need
                    ),
                    onClick = {
                        val opened = context.launchSafely(
                            Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS),
                        )
                        if (!opened) viewModel.notify(context.getString(R.string.error_battery_settings))
                    },
                )
                GeneralDivider()
                // Always-on VPN is configured in system settings, so this row only opens the
                // explanation dialog above.
                GeneralRow(
                    icon = Icons.Outlined.VpnKey,
                    title = stringResource(R.string.general_lockdown),
                    subtitle = stringResource(R.string.general_lockdown_sub),
                    onClick = { lockdownHelp = true },
                )
                GeneralDivider()
                // Opens this app's own details page, selected by a package: URI built from the
                // package name.
                GeneralRow(
                    icon = Icons.Outlined.AdminPanelSettings,
                    title = stringResource(R.string.general_permissions),
                    subtitle = stringResource(R.string.general_permissions_sub),
                    onClick = {
                        val opened = context.launchSafely(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", context.packageName, null)),
                        )
                        if (!opened) viewModel.notify(context.getString(R.string.error_system_settings))
                    },
                )
                GeneralDivider()
                // Reset only raises the confirmation flag; the actual reset happens in the dialog
                // below.
                GeneralRow(
                    icon = Icons.Outlined.RestartAlt,
                    title = stringResource(R.string.general_reset),
                    subtitle = stringResource(R.string.general_reset_sub),
                    onClick = { confirmReset = true },
                )
                GeneralDivider()
                // Taps are ignored while deletion runs, so the confirmation cannot be opened again
                // mid-request. Outside that state trailing is null and the row shows no trailing
                // content; Danger tints both icon and title.
                GeneralRow(
                    icon = Icons.Outlined.DeleteForever,
                    title = stringResource(R.string.general_delete_account),
                    subtitle = stringResource(R.string.general_delete_account_sub),
                    onClick = { if (!deletingAccount) confirmDelete = true },
                    trailing = if (deletingAccount) {
                        {
                            CircularProgressIndicator(
                                strokeWidth = 2.dp,
                                color = NeonGreen,
                                modifier = Modifier.size(18.dp),
                            )
                        }
                    } else null,
                    tint = Danger,
                )
            }

            // Shown below the card inside the scroll area, only while a message is held.
            toast?.let { message ->
                Spacer(Modifier.height(10.dp))
                GlassCard(shape = RoundedCornerShape(14.dp), padding = 11.dp) {
                    Text(message, style = SubtitleStyle, color = NeonGreen)
                }
            }
            Spacer(Modifier.height(22.dp))
        }
    }

    // The flag is cleared before resetSettings is called, so the dialog disappears at once
    // regardless of how long the reset takes.
    if (confirmReset) {
        ConfirmDialog(
            title = stringResource(R.string.general_reset),
            message = stringResource(R.string.general_reset_confirm_message_subscription),
            confirmLabel = stringResource(R.string.action_reset),
            onConfirm = { confirmReset = false; viewModel.resetSettings() },
            onDismiss = { confirmReset = false },
        )
    }
    // Same pattern as reset: close first, then start deletion, whose progress appears through
    // deletingAccount on the row above.
    if (confirmDelete) {
        ConfirmDialog(
            title = stringResource(R.string.general_delete_account),
            message = stringResource(R.string.general_delete_account_confirm_message),
            confirmLabel = stringResource(R.string.action_delete),
            onConfirm = { confirmDelete = false; viewModel.deleteAccountPermanently() },
            onDismiss = { confirmDelete = false },
        )
    }
}

/**
 * One clickable settings line: icon, title with subtitle, optional trailing content. The whole row
 * is the click target, with no ripple because indication is null; the remembered interaction
 * source keeps the same instance across recompositions.
 */
@Composable
private fun GeneralRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    trailing: (@Composable () -> Unit)? = null,
    tint: Color = NeonGreen,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
            .padding(start = 15.dp, top = 13.dp, end = 14.dp, bottom = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
        // Weight 1f gives the text column all width left after the icon and trailing content,
        // which keeps trailing content at the end edge and lets long titles ellipsize instead of
        // pushing it off.
        Column(Modifier.weight(1f).padding(start = 15.dp, end = 10.dp)) {
            // Заголовок принимает цвет иконки, только если задан нестандартный оттенок.
            Text(
                title,
                color = if (tint == NeonGreen) TextPrimary else tint,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TitleStyle,
            )
            Spacer(Modifier.height(2.dp))
            // Subtitles may wrap to two lines, which is why the row centers its children
            // vertically.
            Text(
                subtitle,
                color = TextMuted,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = SubtitleStyle,
            )
        }
        // Nothing is drawn here when trailing is null, so rows without a control end with the text
        // column.
        trailing?.invoke()
    }
}

@Composable
private fun GeneralDivider() {
    // A 1 dp full-width line in the subtle border color, placed between rows inside the card.
    Box(Modifier.fillMaxWidth().height(1.dp).background(BorderSubtle))
}
