package com.belvofen.vpn.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.BotPlan
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives the Premium screen: the current device [settings] and the available
 * [plans], which are fetched when the view model is created.
 */
@HiltViewModel
class PremiumViewModel @Inject constructor(
    observeSettings: ObserveSettingsUseCase,
    private val adminApi: AdminApi,
) : ViewModel() {

    /**
     * Upstream stays collected for 5 seconds after the last subscriber leaves; AppSettings() is
     * shown until the first emission.
     */
    val settings = observeSettings().stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5_000), AppSettings(),
    )

    /**
     * null means still loading; an empty list covers both a failed fetch and no plans.
     */
    private val _plans = MutableStateFlow<List<BotPlan>?>(null)
    val plans: StateFlow<List<BotPlan>?> = _plans.asStateFlow()

    init {
        load()
    }

    /**
     * Fetches the plan list; [plans] stays null until the fetch completes, and a
     * failed fetch leaves an empty list.
     */
    fun load() {
        // Each call launches a separate fetch; overlapping calls finish independently, and the
        // last to complete sets plans.
        viewModelScope.launch {
            _plans.value = adminApi.fetchPlans().getOrNull().orEmpty()
        }
    }

}
