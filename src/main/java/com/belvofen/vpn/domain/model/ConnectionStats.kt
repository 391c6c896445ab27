package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ConnectionStats(
    val uploadBytesPerSecond: Long = 0L,
    val downloadBytesPerSecond: Long = 0L,
    val totalUploadBytes: Long = 0L,
    val totalDownloadBytes: Long = 0L,
    val pingMs: Long = -1L,
)
