/*
 * Holds one log record (a millisecond timestamp, a level string and a message) that
 * kotlinx.serialization can encode.
 */
package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

/**
 * The serialization plugin generates this class's serializer.
 */
@Serializable
data class LogEntry(
    val timestampMillis: Long,
    val level: String,
    val message: String
)
