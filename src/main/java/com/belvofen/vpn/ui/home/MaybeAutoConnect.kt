package com.belvofen.vpn.ui.home

import kotlin.jvm.internal.Intrinsics
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.util.userFacingError
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.usecase.ObserveRemainingTimeUseCase
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.ui.AppResources
import kotlinx.coroutines.flow.first

/**
 * Connects automatically when auto-connect is enabled, the account is neither blocked nor waiting
 * for consent, Premium is active, the tunnel is down and VPN permission is already granted.
 * [connectGate] keeps a second connect attempt from running at the same time.
 */
internal suspend fun HomeViewModel.maybeAutoConnect(
    observeSettings: ObserveSettingsUseCase,
    observeSession: ObserveSessionUseCase,
    observeRemaining: ObserveRemainingTimeUseCase,
) {
    val settings = observeSettings().first()
    if (settings.accountBlocked || settings.consentRequired) return
    if (!settings.autoConnect) return
    if (observeSession().value.connectionState != ConnectionState.DISCONNECTED) return
    if (!settings.isPremiumActive) return
    // A failed permission check counts as not granted, so auto-connect simply skips instead of
    // surfacing an error.
    val permissionGranted = prepareVpn().getOrDefault(false)
    if (!permissionGranted) return
    // Claims the gate atomically. If another connect already holds it, this attempt is dropped
    // rather than queued.
    if (!connectGate.compareAndSet(false, true)) return
    busy.value = true
    try {
        Intrinsics.checkNotNull(settings.userId)
        connectVpn().onFailure { e ->
            DiagLogger.w("HomeViewModel", "autoconnect failed", e)
            _events.emit(
                HomeEvent.ShowError(
                    userFacingError(e, context.getString(AppResources.string.error_autoconnect_failed)),
                ),
            )
        }
    } finally {
        // The finally block runs on failure, exception or cancellation. Without it the gate would
        // stay set and every later connect would be refused.
        busy.value = false
        connectGate.set(false)
    }
}
