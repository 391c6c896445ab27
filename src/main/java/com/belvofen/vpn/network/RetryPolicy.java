package com.belvofen.vpn.network;

import coerce.AppCoerceUtil;
import text.NumberParsing;
import text.TextChecks;

/**
 * Shared retry policy for network calls: retry counts, backoff delays and
 * which HTTP status codes are retried.
 */
public final class RetryPolicy {

    private RetryPolicy() {
    }

    public static final int MAX_RETRIES = 3;
    public static final int SSL_MAX_RETRIES = 1;

    public static final long BASE_DELAY_MS = 400L;
    public static final long MAX_DELAY_MS = 4_000L;

    public static final RetryPolicy INSTANCE = new RetryPolicy();

    /**
     * Whether an HTTP status code is worth retrying: 408, 429 and any 5xx.
     */
    public final boolean isRetriableHttp(int code) {
        if (code == 408 || code == 429) {
            return true;
        }
        // Covers 500 through 599 inclusive. Every other 4xx apart from 408 and 429 is not retried.
        return code >= 500 && code < 600;
    }

    /**
     * Parses a delay given in seconds and clamps it to 200 ms .. 30 s.
     * Returns null when the value is missing, blank or not a number.
     */
    public final Long parseRetryAfterMs(String header) {
        if (header == null || TextChecks.isBlank(header)) {
            return null;
        }
        // The value is trimmed and parsed as a long. Text that does not parse gives null rather
        // than a default delay.
        Number seconds = NumberParsing.toLongOrNull(TextChecks.trim(header).toString());
        if (seconds == null) {
            return null;
        }
        // For example, "5" gives 5000 ms, "0" is raised to 200 ms, and "45" (45000) is capped at
        // 30000 ms. Negative values also end at 200 ms.
        return AppCoerceUtil.clamp(seconds.longValue() * 1000L, 200L, 30_000L);
    }
}
