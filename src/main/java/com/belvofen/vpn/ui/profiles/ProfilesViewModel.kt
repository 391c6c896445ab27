/*
 * Drives a profile list screen by merging the profile list, settings and local refresh, message,
 * ping and sort state into one StateFlow that the UI collects. Selecting a profile or enabling
 * autopilot first saves the choice. A reconnect follows only if a session was connected or
 * connecting beforehand, and its progress and errors go through the message flow. Pings run one
 * coroutine per profile and are tracked in an in-flight set that skips repeat requests. Refresh
 * raises the refreshing flag around the subscription call, and a non-quiet success pings every
 * profile.
 */
package com.belvofen.vpn.ui.profiles

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belvofen.vpn.core.util.userFacingError
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.domain.usecase.GetProfilesUseCase
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.ReconnectVpnUseCase
import com.belvofen.vpn.domain.usecase.RefreshSubscriptionUseCase
import com.belvofen.vpn.domain.usecase.SelectProfileUseCase
import com.belvofen.vpn.domain.usecase.UpdatePreferencesUseCase
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfilesViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    getProfiles: GetProfilesUseCase,
    private val observeSettings: ObserveSettingsUseCase,
    private val observeSession: ObserveSessionUseCase,
    private val selectProfile: SelectProfileUseCase,
    private val refreshSubscription: RefreshSubscriptionUseCase,
    private val reconnectVpn: ReconnectVpnUseCase,
    private val preferences: UpdatePreferencesUseCase,
    private val statsCollector: ConnectionStatsCollector,
) : ViewModel() {

    private val refreshing = MutableStateFlow(false)
    private val message = MutableStateFlow<String?>(null)
    /**
     * Results and in-flight ids share one flow, so each update replaces both together.
     */
    private val pingUi = MutableStateFlow(PingUi())
    private val sort = MutableStateFlow(ProfileSort.DEFAULT)

    /**
     * The five main sources go through one combine and sort is folded in by a second. A blocked
     * account shows an empty list but keeps the selected, favorite and recent ids. The upstream
     * stays active for 5 seconds after the last collector leaves, and the default state is shown
     * until the first emission.
     */
    val uiState: StateFlow<ProfilesUiState> = combine(
        getProfiles(),
        observeSettings(),
        refreshing,
        message,
        pingUi,
    ) { profiles, settings, isRefreshing, msg, pUi ->
        ProfilesUiState(
            profiles = if (settings.accountBlocked) emptyList() else profiles,
            selectedId = settings.selectedProfileId,
            favoriteIds = settings.favoriteProfileIds,
            recentIds = settings.recentProfileIds,
            refreshing = isRefreshing,
            message = msg,
            pingMs = pUi.pingMs,
            pingingIds = pUi.pingingIds,
            accountBlocked = settings.accountBlocked,
            autopilotEnabled = settings.autopilotEnabled,
        )
    }.combine(sort) { state, sortMode -> state.copy(sort = sortMode) }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            ProfilesUiState(),
        )

    init {
        // Ping every profile once the list has loaded for the first time.
        viewModelScope.launch {
            // This suspends until a non-empty list arrives and pings only that first list. While
            // the account is blocked the list stays empty, so no pings start.
            uiState.first { it.profiles.isNotEmpty() }.profiles.forEach { ping(it) }
        }
    }

    fun dismissMessage() {
        message.value = null
    }

    fun setSort(order: ProfileSort) {
        sort.value = order
    }

    fun select(id: String, onSelected: () -> Unit = {}) {
        if (id.isEmpty()) return
        viewModelScope.launch {
            // Settings are read once per call, so the blocked check uses the current value and not
            // a cached UI state.
            val settings = observeSettings().first()
            if (settings.accountBlocked) {
                // A null or blank block reason falls back to the generic blocked-servers text.
                message.value = settings.blockReason?.takeIf { it.isNotBlank() }
                    ?: context.getString(R.string.account_blocked_servers)
                return@launch
            }
            // The session state is read before the selection is saved, so the reconnect decision
            // reflects the session as it was. For example, a disconnected session only saves the
            // selection and runs the callback.
            val vpnActiveBefore = observeSession().value.connectionState in setOf(
                ConnectionState.CONNECTED,
                ConnectionState.CONNECTING,
            )
            selectProfile(id)
            // The callback runs after the selection is saved but before any reconnect finishes.
            onSelected()
            if (!vpnActiveBefore) return@launch
            message.value = context.getString(R.string.profile_switching)
            // On success the switching message is cleared. On failure it is replaced by
            // userFacingError, which falls back to the switch-failed text.
            reconnectVpn(id).fold(
                onSuccess = { message.value = null },
                onFailure = { error ->
                    message.value = userFacingError(
                        error,
                        context.getString(R.string.error_switch_failed),
                    )
                },
            )
        }
    }

    fun enableAutopilot(onSelected: () -> Unit = {}) {
        viewModelScope.launch {
            // Without a preferred id from the UI state, nothing is saved and no callback runs.
            val preferredId = uiState.value.autopilotPreferredId ?: return@launch
            preferences.setAutopilotPreferred(preferredId)
            onSelected()
            val vpnActiveBefore = observeSession().value.connectionState in setOf(
                ConnectionState.CONNECTED,
                ConnectionState.CONNECTING,
            )
            if (!vpnActiveBefore) return@launch
            message.value = context.getString(R.string.profile_switching)
            reconnectVpn(preferredId).fold(
                onSuccess = { message.value = null },
                onFailure = { error ->
                    message.value = userFacingError(
                        error,
                        context.getString(R.string.error_switch_failed),
                    )
                },
            )
        }
    }

    fun toggleFavorite(id: String) {
        viewModelScope.launch { preferences.toggleFavorite(id) }
    }

    fun ping(profile: VpnProfile) {
        // A profile whose ping is still in flight is skipped.
        if (profile.id in pingUi.value.pingingIds) return
        viewModelScope.launch {
            pingUi.update { it.copy(pingingIds = it.pingingIds + profile.id) }
            val latency = statsCollector.measurePingMs(
                profile.serverAddress,
                profile.serverPort,
                protocolForPing = profile.protocol,
            )
            // The map is copied into a LinkedHashMap, which keeps insertion order, and a newer
            // latency overwrites the older value for the same id. The id is then removed from the
            // in-flight set.
            pingUi.update {
                it.copy(
                    pingMs = if (it.pingMs.isEmpty()) mapOf(profile.id to latency)
                    else LinkedHashMap(it.pingMs).apply { put(profile.id, latency) },
                    pingingIds = it.pingingIds - profile.id,
                )
            }
        }
    }

    fun pingAll() {
        // This pings whatever list uiState holds right now, so an empty or blocked list pings
        // nothing.
        uiState.value.profiles.forEach { ping(it) }
    }

    fun repingAll() {
        viewModelScope.launch {
            // This message stays until dismissed, because pings never clear it.
            message.value = context.getString(R.string.action_refresh_ping)
            pingAll()
        }
    }

    fun refresh(quiet: Boolean = false) {
        viewModelScope.launch {
            refreshing.value = true
            // Id and name pairs are taken from uiState just before and just after the subscription
            // call.
            val before = uiState.value.profiles.map { it.id to it.name }
            // The negated quiet flag is passed to the refresh use case.
            val result = refreshSubscription(!quiet)
            // The flag is cleared once the call returns, whether it succeeded or failed.
            refreshing.value = false
            val after = uiState.value.profiles.map { it.id to it.name }
            if (!quiet) {
                message.value = result.fold(
                    onSuccess = {
                        if (before == after) {
                            context.getString(R.string.profile_list_refreshed)
                        } else {
                            context.getString(R.string.profile_list_refreshed)
                        }
                    },
                    onFailure = {
                        Log.w("ProfilesVM", "refresh failed", it)
                        context.getString(R.string.error_refresh_failed)
                    },
                )
            } else {
                // A quiet refresh only logs a failure and leaves the message unchanged.
                result.onFailure { Log.w("ProfilesVM", "quiet refresh failed", it) }
            }
            // Pings follow only a successful refresh that was not quiet.
            if (result.isSuccess && !quiet) {
                pingAll()
            }
        }
    }
}
