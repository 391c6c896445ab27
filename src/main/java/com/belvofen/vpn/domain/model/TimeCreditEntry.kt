package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

/**
 * Одна строка истории пополнений.
 *
 * @param timestampMillis момент пополнения.
 * @param addedMillis     добавленное время в миллисекундах.
 * @param source          источник пополнения.
 */
@Serializable
data class TimeCreditEntry(
    val timestampMillis: Long,
    val addedMillis: Long,
    val source: String,
)
