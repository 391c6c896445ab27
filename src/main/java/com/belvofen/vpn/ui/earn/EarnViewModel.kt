/*
 * Builds the earn screen's state by combining the remaining-time, history and settings flows with
 * a local loading flag into one EarnUiState, kept alive for five seconds after the last subscriber
 * leaves. watchAd runs the earn use case, sets the loading flag around the call, and turns the
 * result into a text message and, on request, a premium upsell event.
 */
package com.belvofen.vpn.ui.earn

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belvofen.vpn.core.config.FeatureFlag
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.util.TimeFormatter
import com.belvofen.vpn.domain.usecase.EarnTimeUseCase
import com.belvofen.vpn.domain.usecase.ObserveRemainingTimeUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.ObserveTimeHistoryUseCase
import com.belvofen.vpn.ui.AppResources as R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.math.ceil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class EarnViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    observeRemaining: ObserveRemainingTimeUseCase,
    observeHistory: ObserveTimeHistoryUseCase,
    observeSettings: ObserveSettingsUseCase,
    private val earnTime: EarnTimeUseCase,
) : ViewModel() {

    /**
     * Set only while earnTime runs. It feeds uiState and also blocks repeat watchAd calls.
     */
    private val loading = MutableStateFlow(false)

    /**
     * With no buffer, emit suspends until every current collector takes the message. With no
     * collector, the message is dropped.
     */
    private val _messages = MutableSharedFlow<String>()
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    /**
     * One buffered slot lets emit return without waiting for a slow collector.
     */
    private val _premiumUpsell = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val premiumUpsell: SharedFlow<Unit> = _premiumUpsell.asSharedFlow()

    /**
     * combine waits until each of the four flows has emitted once, so the default EarnUiState() is
     * shown until then.
     */
    val uiState: StateFlow<EarnUiState> = combine(
        observeRemaining(),
        observeHistory(),
        loading,
        observeSettings(),
    ) { remaining, history, isLoading, settings ->
        EarnUiState(
            remainingMillis = remaining,
            remainingLabel = TimeFormatter.formatRemaining(remaining),
            progress = progressOf(remaining),
            history = history,
            loading = isLoading,
            premiumActive = settings.isPremiumActive,
            premiumUntilMillis = settings.premiumUntilMillis,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), EarnUiState())

    // Share of the remaining time measured against the remaining time rounded up to whole hours.
    private fun progressOf(remainingMillis: Long): Float {
        // Zero or negative time gives an empty bar rather than a division result.
        if (remainingMillis <= 0L) return 0f
        val remaining = remainingMillis.toDouble()
        // Example: 90 minutes is 5,400,000 ms, which rounds up to 2 hours, giving 5.4M / 7.2M =
        // 0.75. Exactly one hour gives 1.0.
        val hours = ceil(remaining / HOUR_MILLIS).coerceAtLeast(1.0)
        return (remaining / (hours * HOUR_MILLIS)).toFloat().coerceIn(0f, 1f)
    }

    fun watchAd(activity: Any) {
        // Ignores the tap while an earn request is running or premium is active.
        if (loading.value || uiState.value.premiumActive) return
        if (!RuntimeConfig.flags.isEnabled(FeatureFlag.ADS_ENABLED)) {
            viewModelScope.launch { _messages.emit(context.getString(R.string.error_ads_unavailable)) }
            return
        }
        viewModelScope.launch {
            // Loading is cleared before the result is handled, so the state drops its spinner
            // before the message is emitted.
            loading.value = true
            val result = earnTime(activity)
            loading.value = false
            result.fold(
                onSuccess = { outcome ->
                    _messages.emit(
                        context.getString(
                            R.string.earn_hour_added,
                            TimeFormatter.formatShort(outcome.grantedMillis),
                            TimeFormatter.formatRemaining(outcome.remainingMillis),
                        ),
                    )
                    if (outcome.showPremiumUpsell) _premiumUpsell.emit(Unit)
                },
                onFailure = { error ->
                    val message = when {
                        // This must come before the plain "ads_unavailable" check, which also
                        // matches prefixed messages. Example: "ads_unavailable:no fill" shows "no
                        // fill", cut to 120 characters.
                        error.message?.contains("ads_unavailable:") == true ->
                            context.getString(
                                R.string.error_ads_unavailable_detail,
                                error.message?.substringAfter("ads_unavailable:")?.take(120) ?: "",
                            )
                        error.message?.contains("ads_unavailable") == true ->
                            context.getString(R.string.error_ads_unavailable)
                        // Plain substring match, so "409" anywhere in the message selects the
                        // daily-limit text.
                        error.message?.contains("409") == true ->
                            context.getString(R.string.error_earn_daily_limit)
                        error.message?.contains("admin unreachable") == true ->
                            context.getString(R.string.error_earn_offline)
                        else -> error.message ?: context.getString(R.string.error_earn_failed)
                    }
                    _messages.emit(message)
                },
            )
        }
    }

    private companion object {
        /**
         * Kept as a Double so the division in progressOf stays in floating point.
         */
        const val HOUR_MILLIS = 3_600_000.0
    }
}
