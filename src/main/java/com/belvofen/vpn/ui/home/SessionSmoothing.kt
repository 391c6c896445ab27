package com.belvofen.vpn.ui.home

/**
 * Решает, держать ли на экране «старое» состояние сессии или переключить
 * по новому сигналу.
 *
 * Подъём (→UP) всегда без паузы, уход из UP — с паузой [HOLD_MS].
 * При [switching] пауза держится и для перехода CONNECTING→DOWN.
 *
 * Без Compose/Android, чистые функции.
 */
internal object SessionSmoothing {
    const val HOLD_MS = 1_500L

    /**
     * Сколько держать экран на [shown], прежде чем показать [next].
     * `0` — переключать немедленно.
     */
    fun holdMillis(
        shown: SessionPhase,
        next: SessionPhase,
        switching: Boolean,
        skipHold: Boolean,
    ): Long {
        // Same phase or skipHold never waits, and this check comes before every rule below.
        if (next == shown || skipHold) return 0L
        // Подъём (→UP) — мгновенно.
        if (next == SessionPhase.UP) return 0L
        // Уход из UP — с паузой.
        if (shown == SessionPhase.UP) return HOLD_MS
        // Во время переключения падение из CONNECTING тоже держим.
        if (shown == SessionPhase.CONNECTING && next == SessionPhase.DOWN && switching) {
            return HOLD_MS
        }
        // Any other change shows at once, e.g. DOWN to CONNECTING, or CONNECTING to DOWN without
        // switching.
        return 0L
    }
}
