/*
 * Runs a one-shot connection diagnostic and publishes its result as a ConnectionCheckUi stream.
 * Each run first raises the checking flag, then reads settings, the current VPN session and a
 * profile, probes the admin API and pings that profile's server. Finally it replaces the whole
 * state with the gathered values. A check starts when the view model is created, and runCheck can
 * repeat it later.
 */
package com.belvofen.vpn.ui.diagnostics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belvofen.vpn.domain.repository.ProfileRepository
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.domain.repository.VpnController
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class ConnectionCheckViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val profileRepository: ProfileRepository,
    private val vpnController: VpnController,
    private val adminApi: AdminApi,
    private val statsCollector: ConnectionStatsCollector
) : ViewModel() {
    private val _ui = MutableStateFlow(ConnectionCheckUi())
    val ui: StateFlow<ConnectionCheckUi> = _ui.asStateFlow()

    init {
        runCheck()
    }

    fun runCheck() {
        viewModelScope.launch {
            // Copying keeps the previous results on screen while this run works, changing only the
            // checking flag.
            _ui.value = _ui.value.copy(checking = true)
            val settings = settingsRepository.getSettings()
            // The session is read once, so the shown state and the profile lookup come from the
            // same snapshot even if the session changes later in this run.
            val session = vpnController.sessionState.value
            // Prefer the profile of the active session, fall back to the selected one
            val profile = runCatching {
                session.profileId?.let { profileRepository.getProfile(it) }
                    ?: profileRepository.getSelectedProfile()
            }.getOrNull()
            // Only whether the config fetch succeeded is kept; the returned config is discarded.
            val apiOk = adminApi.fetchClientConfig().isSuccess
            // A missing profile, or a lookup that threw, gives -1, the same value as the UI
            // default.
            val ping = profile?.let {
                statsCollector.measurePingMs(it.serverAddress, it.serverPort, protocolForPing = it.protocol)
            } ?: -1L
            // A fresh object replaces the state instead of copying it, so every field reflects
            // this run; if runCheck is called again before this finishes, whichever coroutine
            // assigns last wins.
            _ui.value = ConnectionCheckUi(
                checking = false,
                apiReachable = apiOk,
                routeName = profile?.name.orEmpty(),
                protocol = profile?.protocol?.name.orEmpty(),
                routeMode = settings.routeMode,
                autopilotEnabled = settings.autopilotEnabled,
                vpnState = session.connectionState,
                pingMs = ping
            )
        }
    }
}
