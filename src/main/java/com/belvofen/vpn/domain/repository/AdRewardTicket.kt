/*
 * Pairs a ticket id with the reward it grants, in milliseconds.
 */
package com.belvofen.vpn.domain.repository

data class AdRewardTicket(
    val ticketId: String,
    val rewardMillis: Long,
)
