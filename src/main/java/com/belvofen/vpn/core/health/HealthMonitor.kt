/*
 * Holds the latest state of four fixed components in process-wide atomic slots, and each report
 * call replaces its slot with a freshly timestamped entry. snapshot reads all four slots, fills in
 * a backend nobody has reported from the diagnostic API results, and pairs them with the current
 * boot stage.
 */
package com.belvofen.vpn.core.health

import com.belvofen.vpn.core.diag.BootStages
import com.belvofen.vpn.core.diag.DiagLogger
import java.util.concurrent.atomic.AtomicReference

object HealthMonitor {
    private val vpn = AtomicReference(HealthComponent("vpn", HealthStatus.UNKNOWN))
    private val backend = AtomicReference(HealthComponent("backend", HealthStatus.UNKNOWN))
    private val sync = AtomicReference(HealthComponent("sync", HealthStatus.UNKNOWN))
    private val fgs = AtomicReference(HealthComponent("foreground_service", HealthStatus.UNKNOWN))

    fun reportVpn(status: HealthStatus, detail: String = "") {
        vpn.set(HealthComponent("vpn", status, detail))
    }

    fun reportBackend(status: HealthStatus, detail: String = "") {
        backend.set(HealthComponent("backend", status, detail))
    }

    fun reportSync(status: HealthStatus, detail: String = "") {
        sync.set(HealthComponent("sync", status, detail))
    }

    fun reportForegroundService(status: HealthStatus, detail: String = "") {
        fgs.set(HealthComponent("foreground_service", status, detail))
    }

    fun snapshot(): HealthSnapshot {
        val lastFail = DiagLogger.lastApiFailure()
        val lastOk = DiagLogger.lastApiSuccess()
        val b = backend.get()
        // If nothing reported the backend yet, derive its state from the last API results.
        val backendStatus = if (b.status == HealthStatus.UNKNOWN) {
            when {
                // A recorded failure with no success yet marks the backend DEGRADED and uses the
                // failure text as detail.
                lastFail != null && lastOk == null -> backend.set(HealthComponent("backend", HealthStatus.DEGRADED, lastFail))
                // Any recorded success gives OK, even when a failure was also recorded. The
                // derived entry is written back, so later snapshots skip this branch until a
                // report replaces it.
                lastOk != null -> backend.set(HealthComponent("backend", HealthStatus.OK, lastOk))
                else -> Unit
            }
            // Rereading gives the derived entry, or the unchanged UNKNOWN one when neither API
            // result exists.
            backend.get()
        } else b

        return HealthSnapshot(
            components = listOf(vpn.get(), backendStatus, sync.get(), fgs.get()),
            bootStage = BootStages.current(),
        )
    }
}
