/*
 * Pairs a ticket identifier with its reward duration in milliseconds.
 */
package com.belvofen.vpn.network

data class AdTicket(
    val ticketId: String,
    val rewardMillis: Long,
)
