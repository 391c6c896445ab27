/*
 * Builds the Info screen state by combining the session, settings and profile flows. The state is
 * built again whenever any of the three emits. Collectors see the default InfoUiState until every
 * source has emitted at least once.
 */
package com.belvofen.vpn.ui.more

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belvofen.vpn.domain.usecase.GetProfilesUseCase
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class InfoViewModel @Inject constructor(
    observeSession: ObserveSessionUseCase,
    observeSettings: ObserveSettingsUseCase,
    getProfiles: GetProfilesUseCase,
) : ViewModel() {
    /**
     * firstOrNull gives null when no profile has the selected id or the list is empty; if ids
     * repeat, the first in list order wins. WhileSubscribed(5_000) keeps the upstream running for
     * five seconds after the last collector leaves, so a quick resubscribe does not restart it.
     */
    val uiState: StateFlow<InfoUiState> = combine(
        observeSession(),
        observeSettings(),
        getProfiles(),
    ) { session, settings, profiles ->
        InfoUiState(
            session = session,
            settings = settings,
            selectedProfile = profiles.firstOrNull { it.id == settings.selectedProfileId },
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(stopTimeoutMillis = 5_000),
        initialValue = InfoUiState(),
    )
}
