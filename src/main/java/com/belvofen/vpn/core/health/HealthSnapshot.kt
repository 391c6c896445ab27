/*
 * Bundles component states with the boot stage and folds them into one overall status.
 */
package com.belvofen.vpn.core.health

data class HealthSnapshot(
    val components: List<HealthComponent>,
    val bootStage: String,
) {
    /**
     * The worst status wins. Any DOWN gives DOWN, then any DEGRADED gives DEGRADED, and a mix of
     * OK and UNKNOWN gives UNKNOWN.
     */
    val overall: HealthStatus
        get() {
            if (components.any { it.status == HealthStatus.DOWN }) return HealthStatus.DOWN
            if (components.any { it.status == HealthStatus.DEGRADED }) return HealthStatus.DEGRADED
            if (components.any { it.status != HealthStatus.OK }) return HealthStatus.UNKNOWN
            return HealthStatus.OK
        }
}
