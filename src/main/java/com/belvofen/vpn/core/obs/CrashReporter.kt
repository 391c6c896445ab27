package com.belvofen.vpn.core.obs

/** Crash/non-fatal reporting backend. */
interface CrashReporter {
    fun setUserId(userId: String)
    fun recordNonFatal(throwable: Throwable, context: String)
    fun log(message: String)
}
