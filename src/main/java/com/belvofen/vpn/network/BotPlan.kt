package com.belvofen.vpn.network

/**
 * Plan offer with a device limit, a validity in days and a price in rubles.
 */
data class BotPlan(
    val code: String,
    val title: String,
    val deviceLimit: Int,
    val periodDays: Int,
    val priceRub: Double,
)
