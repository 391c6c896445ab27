/*
 * Holds premium state for display: two status flags, two optional text labels and a progress
 * value.
 */
package com.belvofen.vpn.ui.components

data class PremiumDisplay(
    val active: Boolean,
    val expired: Boolean,
    val untilLabel: String?,
    val leftLabel: String?,
    val progress: Float,
)
