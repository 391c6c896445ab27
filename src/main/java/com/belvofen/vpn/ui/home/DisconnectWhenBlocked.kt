package com.belvofen.vpn.ui.home

import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Disconnects a connected or connecting tunnel as soon as the account becomes blocked.
 * collectLatest: whenever the block state flips, the previous disconnect reaction is cancelled.
 */
internal suspend fun HomeViewModel.disconnectWhenBlocked(
    observeSettings: ObserveSettingsUseCase,
    observeSession: ObserveSessionUseCase,
) {
    // Settings may emit for unrelated changes. Only a real flip of the block flag reaches the
    // collector.
    observeSettings()
        .map { it.accountBlocked }
        .distinctUntilChanged()
        .collectLatest { blocked ->
            if (!blocked) return@collectLatest
            // The state is read once, when the block begins. A tunnel that starts later while
            // still blocked is not caught here.
            val state = observeSession().value.connectionState
            if (state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING) {
                disconnectVpn()
            }
        }
}
