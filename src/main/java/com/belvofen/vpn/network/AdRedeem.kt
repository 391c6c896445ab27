/*
 * Pairs a granted duration in milliseconds with a flag marking an earlier redemption.
 */
package com.belvofen.vpn.network

data class AdRedeem(
    val grantedMillis: Long,
    val alreadyRedeemed: Boolean,
)
