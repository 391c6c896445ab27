/*
 * Immutable snapshot of the earn screen: remaining time and its label, progress, credit history,
 * and loading and premium flags.
 */
package com.belvofen.vpn.ui.earn

import com.belvofen.vpn.domain.model.TimeCreditEntry

data class EarnUiState(
    val remainingMillis: Long = 0,
    val remainingLabel: String = "00:00:00",
    val progress: Float = 0f,
    val history: List<TimeCreditEntry> = emptyList(),
    val loading: Boolean = false,
    val premiumActive: Boolean = false,
    val premiumUntilMillis: Long = 0
)
