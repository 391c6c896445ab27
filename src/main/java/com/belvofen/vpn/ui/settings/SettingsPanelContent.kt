/*
 * Builds the settings screen body inside a caller-supplied column, as a stack of tappable rows
 * separated by dividers. Toggle rows read the current setting from state when tapped and pass its
 * negation to the view model. Navigation rows only invoke the caller's callbacks, and the language
 * row only sets the caller-owned picker flag to true. The cache row shows the measured size when
 * cacheBytes is known and clears the cache on the caller's coroutine scope, then bumps cacheProbe
 * so the caller measures again.
 */
package com.belvofen.vpn.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.CleaningServices
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.belvofen.vpn.core.util.SpeedFormatter
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.update.UpdateSettingsRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Contenu de l'écran Paramètres (liste de sections).
 */
@Composable
internal fun ColumnScope.SettingsPanelContent(
    state: State<SettingsUiState>,
    languageLabel: String,
    viewModel: SettingsViewModel,
    onOpenGeneral: () -> Unit,
    onOpenMore: () -> Unit,
    onOpenAbout: () -> Unit,
    scope: CoroutineScope,
    context: Context,
    languagePicker: MutableState<Boolean>,
    cacheBytes: Long?,
    cacheProbe: MutableIntState,
) {
    // ===== Général =====
    PanelRow(
        icon = SettingsIcons.General,
        title = stringResource(R.string.settings_general),
        subtitle = stringResource(R.string.settings_general_sub),
        onClick = onOpenGeneral,
    )

    PanelDivider()

    // ===== Notifications =====
    PanelRow(
        icon = Icons.Outlined.Notifications,
        title = stringResource(R.string.settings_notifications),
        subtitle = stringResource(R.string.settings_notifications_sub),
        onClick = { viewModel.setNotifications(!state.value.settings.notificationsEnabled) },
    ) {
        // The whole row and its trailing switch both act on the notifications setting through the
        // view model, and the row's lambda reads state.value at tap time, so it flips whatever
        // value is current rather than the value seen at composition.
        NotificationsSwitch(viewModel, state)
    }

    PanelDivider()

    // ===== Connexion auto =====
    PanelRow(
        icon = AutoConnectIcon(),
        title = stringResource(R.string.settings_autoconnect),
        subtitle = stringResource(R.string.settings_autoconnect_sub),
        onClick = { viewModel.setAutoConnect(!state.value.settings.autoConnect) },
    ) {
        AutoConnectSwitch(viewModel, state)
    }

    PanelDivider()

    // ===== Kill switch =====
    PanelRow(
        icon = Icons.Outlined.Shield,
        title = stringResource(R.string.settings_kill_switch),
        subtitle = stringResource(R.string.settings_kill_switch_sub),
        onClick = { viewModel.setKillSwitch(!state.value.settings.killSwitch) },
    ) {
        KillSwitchSwitch(viewModel, state)
    }

    PanelDivider()

    // ===== Langue =====
    PanelRow(
        icon = Icons.Outlined.Language,
        title = stringResource(R.string.settings_language),
        subtitle = languageLabel,
        onClick = { languagePicker.value = true },
    )

    PanelDivider()

    // ===== Effacer le cache =====
    val cacheUsedLabel = cacheBytes?.let { stringResource(R.string.settings_cache_used, SpeedFormatter.formatBytes(it)) }
        ?: stringResource(R.string.settings_cache_temp)
    // The subtitle falls back to the generic cache text whenever cacheBytes is null; with a known
    // size, formatBytes renders the byte count inside the settings_cache_used string.
    PanelRow(
        icon = Icons.Outlined.CleaningServices,
        title = stringResource(R.string.settings_clear_cache),
        subtitle = cacheUsedLabel,
        onClick = {
            scope.launch { clearCache(viewModel, context, cacheProbe) }
        },
    )

    PanelDivider()

    // ===== Plus =====
    PanelRow(
        icon = Icons.Outlined.Apps,
        title = stringResource(R.string.settings_more),
        subtitle = stringResource(R.string.settings_more_sub),
        onClick = onOpenMore,
    )

    PanelDivider()

    // UpdateSettingsRow takes no arguments from this screen, so it gets the data it shows from
    // somewhere other than these parameters.
    UpdateSettingsRow()

    PanelDivider()

    // ===== À propos =====
    PanelRow(
        icon = Icons.Outlined.Info,
        title = stringResource(R.string.settings_about),
        subtitle = stringResource(R.string.about_version, appVersion(context)),
        onClick = onOpenAbout,
    )
}

/**
 * Clears the cache through the view model and then through SettingsDataProbe, and only after both
 * calls return does it increment cacheProbe. A change such as 3 to 4 tells the caller to measure
 * the cache size again, so the new size reflects what was cleared.
 */
private suspend fun clearCache(
    viewModel: SettingsViewModel,
    context: Context,
    cacheProbe: MutableIntState,
) {
    viewModel.clearCache()
    SettingsDataProbe.clearCache(context)
    // relance la mesure de la taille du cache
    cacheProbe.intValue++
}
