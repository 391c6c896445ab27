package com.belvofen.vpn.core.health

/**
 * Timestamp defaults to construction time, and each report builds a fresh instance.
 */
data class HealthComponent(
    val name: String,
    val status: HealthStatus,
    val detail: String = "",
    val updatedAtMs: Long = System.currentTimeMillis(),
)
