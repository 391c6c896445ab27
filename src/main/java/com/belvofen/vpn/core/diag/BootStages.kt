package com.belvofen.vpn.core.diag

/**
 * Marks the last-known boot stage so crash files and diagnostic reports can
 * tell where startup was when the app died. Also keeps a bounded trail of the
 * marked stages.
 */
object BootStages {
    const val PROCESS_START = "process_start"
    const val APP_ON_CREATE = "app_onCreate"
    const val CRASH_HANDLER = "crash_handler_installed"
    const val ADS_INIT_START = "ads_init_start"
    const val ADS_INIT_DONE = "ads_init_done"
    const val ADS_INIT_FAIL = "ads_init_fail"
    const val ACTIVITY_ON_CREATE = "activity_onCreate"
    const val ACTIVITY_ATTACH = "activity_attachBaseContext"
    const val LOCALE_APPLIED = "locale_applied"
    const val HILT_VM = "hilt_mainViewModel"
    const val SET_CONTENT = "setContent"
    const val NAV_HOST = "nav_host"
    const val HOME = "home_composed"
    const val GATE_LOADING = "gate_loading"
    const val GATE_CONSENT = "gate_consent"
    const val GATE_BLOCKED = "gate_blocked"
    const val GATE_READY = "gate_ready"
    const val SYNC_START = "account_sync_start"
    const val SYNC_OK = "account_sync_ok"
    const val SYNC_FAIL = "account_sync_fail"
    const val SYNC_TIMEOUT = "account_sync_timeout"

    /**
     * Volatile so current() can be read without the lock, including from the crash handler's
     * thread.
     */
    @Volatile
    private var current: String = PROCESS_START

    /** Last marked stage within the current process. */
    fun current(): String = current

    private val history = kotlin.collections.ArrayDeque<String>(64)

    @Synchronized
    fun mark(stage: String, detail: String? = null) {
        current = stage
        // The detail only goes into the trail and the log, not into [current].
        val entry = if (detail.isNullOrBlank()) stage else "$stage | $detail"
        // Capped at 64: the oldest entry is dropped first, so the trail keeps the 64 most recent
        // marks.
        if (history.size >= 64) history.removeFirst()
        history.addLast("${System.currentTimeMillis()}: $entry")
        // This runs while this object's monitor is held, so a slow log append also delays other
        // mark and snapshot callers.
        DiagLogger.i("Boot", entry)
    }

    @Synchronized
    fun snapshot(): List<String> = history.toList()
}
