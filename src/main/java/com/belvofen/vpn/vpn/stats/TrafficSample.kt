/*
 * Holds one interval's upload and download byte deltas and per-second rates.
 */
package com.belvofen.vpn.vpn.stats

data class TrafficSample(
    val deltaUploadBytes: Long,
    val deltaDownloadBytes: Long,
    val uploadBytesPerSecond: Long,
    val downloadBytesPerSecond: Long,
)
