package com.belvofen.vpn.core.chaos

/**
 * Client-side chaos switches. Values are plain volatiles.
 */
object ChaosMode {

    /**
     * Each switch is its own volatile, so a write is seen by other threads at once. Nothing makes
     * changes across several switches atomic.
     */
    @Volatile var apiDown: Boolean = false
    @Volatile var http500: Boolean = false
    @Volatile var slowMs: Long = 0L
    @Volatile var corruptClientConfig: Boolean = false
    @Volatile var dropSessionReports: Boolean = false
    @Volatile var forceVpnNodeFail: Boolean = false

    /**
     * Clears the fields one by one, so a concurrent reader may see a partly reset state.
     */
    fun reset() {
        apiDown = false
        http500 = false
        slowMs = 0L
        corruptClientConfig = false
        dropSessionReports = false
        forceVpnNodeFail = false
    }

    /** Snapshot of all switches, keyed by switch name. */
    fun snapshot(): Map<String, Any> {
        // Reads each switch separately, so a snapshot taken during concurrent changes can mix old and
        // new values.
        return mapOf(
            "apiDown" to apiDown,
            "http500" to http500,
            "slowMs" to slowMs,
            "corruptClientConfig" to corruptClientConfig,
            "dropSessionReports" to dropSessionReports,
            "forceVpnNodeFail" to forceVpnNodeFail,
        )
    }

    fun anyActive(): Boolean {
        // slowMs counts only when positive. Zero or a negative value is treated as no delay.
        return apiDown || http500 || slowMs > 0L || corruptClientConfig ||
            dropSessionReports || forceVpnNodeFail
    }
}
