package com.belvofen.vpn.obs

import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.obs.CrashReporter

/**
 * The app's CrashReporter (ObservabilityModule). No crash-reporting client library is on the
 * class path, so reports go to the diagnostic log (DiagLogger: ring, file, exported report).
 */
class FirebaseCrashReporter : CrashReporter {
    override fun setUserId(userId: String) = DiagLogger.i(TAG, "user=$userId")

    override fun recordNonFatal(throwable: Throwable, context: String) =
        DiagLogger.e(TAG, "non-fatal: $context", throwable)

    override fun log(message: String) = DiagLogger.i(TAG, message)

    private companion object {
        const val TAG = "CrashReporter"
    }
}
