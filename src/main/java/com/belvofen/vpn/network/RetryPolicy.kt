package com.belvofen.vpn.network

/**
 * Shared retry policy for network calls: retry counts, backoff delays and
 * which HTTP status codes are retried.
 */
object RetryPolicy {

    const val MAX_RETRIES = 3
    const val SSL_MAX_RETRIES = 1

    const val BASE_DELAY_MS = 400L
    const val MAX_DELAY_MS = 4_000L

    /**
     * Whether an HTTP status code is worth retrying: 408, 429 and any 5xx.
     */
    fun isRetriableHttp(code: Int): Boolean {
        if (code == 408 || code == 429) {
            return true
        }
        // Covers 500 through 599 inclusive. Every other 4xx apart from 408 and 429 is not retried.
        return code >= 500 && code < 600
    }

    /**
     * Parses a delay given in seconds and clamps it to 200 ms .. 30 s.
     * Returns null when the value is missing, blank or not a number.
     */
    fun parseRetryAfterMs(header: String?): Long? {
        if (header == null || header.isBlank()) {
            return null
        }
        // The value is trimmed and parsed as a long. Text that does not parse gives null rather
        // than a default delay.
        val seconds = header.trim().toLongOrNull() ?: return null
        // For example, "5" gives 5000 ms, "0" is raised to 200 ms, and "45" (45000) is capped at
        // 30000 ms. Negative values also end at 200 ms.
        return (seconds * 1000L).coerceIn(200L, 30_000L)
    }
}
