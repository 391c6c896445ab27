/*
 * Drives the tunnel settings screen by merging stored settings, the installed-app list, a loading
 * flag and screen-only state into one UI state. Package toggles stay in a local draft until
 * apply() writes them. apply() and setRouteMode() save first; if the session is connected or
 * connecting they then reconnect and report the result through one-shot messages. An applying flag
 * blocks overlapping apply and route changes, while split mode and tunnel mode are written at once
 * with no reconnect.
 */
package com.belvofen.vpn.ui.tunnel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belvofen.vpn.domain.model.AppPackageInfo
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.RouteMode
import com.belvofen.vpn.domain.model.SplitTunnelMode
import com.belvofen.vpn.domain.model.SplitTunnelPresets
import com.belvofen.vpn.domain.model.TunnelMode
import com.belvofen.vpn.domain.repository.PackageRepository
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.ReconnectVpnUseCase
import com.belvofen.vpn.domain.usecase.UpdateTunnelSettingsUseCase
import com.belvofen.vpn.ui.AppResources as R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TunnelViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    observeSettings: ObserveSettingsUseCase,
    private val observeSession: ObserveSessionUseCase,
    private val updateTunnel: UpdateTunnelSettingsUseCase,
    private val reconnectVpn: ReconnectVpnUseCase,
    private val packageRepository: PackageRepository,
) : ViewModel() {

    private val apps = MutableStateFlow<List<AppPackageInfo>>(emptyList())
    private val loading = MutableStateFlow(true)
    /**
     * Holds the search query, the draft package set (null means nothing unsaved), the applying
     * flag and the last split mode that was not OFF.
     */
    private val local = MutableStateFlow(TunnelLocal())

    /**
     * With no replay, a message emitted while nothing is collecting is dropped rather than shown
     * later.
     */
    private val _messages = MutableSharedFlow<String>()
    val messages = _messages.asSharedFlow()

    /**
     * The draft overrides the stored selectedPackages, so toggles show before they are saved, and
     * a non-null draft marks pending changes. WhileSubscribed(5000) keeps the upstream running for
     * 5 s after the last collector leaves.
     */
    val uiState: StateFlow<TunnelUiState> = combine(
        observeSettings(),
        apps,
        loading,
        local,
    ) { settings, list, loading, local ->
        TunnelUiState(
            settings = settings.copy(selectedPackages = local.draft ?: settings.selectedPackages),
            apps = list,
            loading = loading,
            query = local.query,
            applying = local.applying,
            hasPendingChanges = local.draft != null,
            lastSplitMode = local.lastSplitMode,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), TunnelUiState())

    init {
        viewModelScope.launch {
            loading.value = true
            // The app list is loaded once for the life of the ViewModel.
            apps.value = packageRepository.getInstalledApps()
            loading.value = false
        }
        viewModelScope.launch {
            // This collector runs apart from uiState and lasts the ViewModel's lifetime, so
            // lastSplitMode keeps its previous value when the mode turns OFF.
            observeSettings().collect { settings ->
                val splitTunnelMode = settings.splitTunnelMode
                // Remember the last split mode that was not OFF
                if (splitTunnelMode != SplitTunnelMode.OFF) {
                    local.update { it.copy(lastSplitMode = splitTunnelMode) }
                }
            }
        }
    }

    fun setQuery(value: String) = local.update { it.copy(query = value) }

    fun apply() {
        // Returns at once while an earlier apply or route change is still running.
        if (local.value.applying) return
        viewModelScope.launch {
            local.update { it.copy(applying = true) }
            // The draft is cleared only after setSelectedPackages returns, so the screen keeps
            // showing the draft until it is stored. With no draft, only the reconnect step runs.
            local.value.draft?.let { packages ->
                updateTunnel.setSelectedPackages(packages)
                local.update { it.copy(draft = null) }
            }
            // Reads the current session snapshot. CONNECTING counts as connected, so a connection
            // in progress is also reconnected with the new settings.
            val connectionState = observeSession().value.connectionState
            val connected = connectionState == ConnectionState.CONNECTED ||
                connectionState == ConnectionState.CONNECTING
            if (!connected) {
                _messages.emit(context.getString(R.string.tunnel_saved))
            } else {
                _messages.emit(context.getString(R.string.tunnel_reconnecting))
                // On failure the exception message is shown, or a generic reconnect error when it
                // has none.
                reconnectVpn(null).fold(
                    onSuccess = {
                        _messages.emit(context.getString(R.string.tunnel_applied))
                    },
                    onFailure = { e ->
                        _messages.emit(e.message ?: context.getString(R.string.error_reconnect_failed))
                    },
                )
            }
            // Runs after either branch, re-enabling apply and route changes.
            local.update { it.copy(applying = false) }
        }
    }

    fun setRouteMode(mode: RouteMode) {
        if (local.value.applying) return
        // Does nothing if the route mode shown in the UI state already equals the requested one.
        if (uiState.value.settings.routeMode == mode) return
        viewModelScope.launch {
            local.update { it.copy(applying = true) }
            updateTunnel.setRouteMode(mode)
            val connectionState = observeSession().value.connectionState
            val connected = connectionState == ConnectionState.CONNECTED ||
                connectionState == ConnectionState.CONNECTING
            if (!connected) {
                _messages.emit(context.getString(R.string.tunnel_saved))
            } else {
                _messages.emit(context.getString(R.string.tunnel_reconnecting))
                reconnectVpn(null).fold(
                    onSuccess = {
                        _messages.emit(context.getString(R.string.tunnel_applied))
                    },
                    onFailure = { e ->
                        _messages.emit(e.message ?: context.getString(R.string.error_reconnect_failed))
                    },
                )
            }
            local.update { it.copy(applying = false) }
        }
    }

    fun setSplitMode(mode: SplitTunnelMode) {
        viewModelScope.launch {
            updateTunnel.setSplitTunnelMode(mode)
        }
    }

    /**
     * The split mode is stored at once, but the preset packages only become a draft that apply()
     * must save. If the app list is still empty, no preset package matches and the "none" message
     * is sent. Example: if 3 preset banks are installed, the draft holds those 3 and the message
     * reports 3.
     */
    fun applyBankPreset() {
        viewModelScope.launch {
            updateTunnel.setSplitTunnelMode(SplitTunnelMode.EXCLUDE_SELECTED)
            val installed = apps.value.map { it.packageName }.toSet()
            val presetPackages = SplitTunnelPresets.RU_BANKS
                .filter { it in installed }
                .toSet()
            local.update {
                it.copy(draft = presetPackages, lastSplitMode = SplitTunnelMode.EXCLUDE_SELECTED)
            }
            val message = if (presetPackages.isEmpty()) {
                context.getString(R.string.tunnel_preset_banks_none)
            } else {
                context.getString(R.string.tunnel_preset_banks_applied, presetPackages.size)
            }
            _messages.emit(message)
        }
    }

    fun setTunnelMode(mode: TunnelMode) {
        viewModelScope.launch {
            updateTunnel.setTunnelMode(mode)
        }
    }

    fun togglePackage(packageName: String) {
        // Starts from the shown selection, draft or stored. add returns false when the package is
        // already present, so it is removed instead. Example: {a} toggling a gives {}, and
        // toggling b gives {a, b}. The draft stays non-null even when it ends up equal to the
        // stored set.
        val current = uiState.value.settings.selectedPackages.toMutableSet()
        if (!current.add(packageName)) current.remove(packageName)
        local.update { it.copy(draft = current) }
    }
}
