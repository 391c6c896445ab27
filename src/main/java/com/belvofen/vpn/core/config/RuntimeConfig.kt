/*
 * Holds the process-wide configuration that the rest of the app reads. bootstrap sets the
 * environment and admin API base, and restorePersisted or applyRemote install a validated
 * RemoteClientConfig. The effective* and version helpers then read from the current remote
 * snapshot. The fields are volatile and only written through these methods. applyRemote validates
 * first, and on failure it records the reason and, given a context, falls back to the previously
 * stored config.
 */
package com.belvofen.vpn.core.config

import android.content.Context

/**
 * Resolved runtime configuration: environment plus remote overrides.
 */
object RuntimeConfig {

    @Volatile
    var environment: AppEnvironment = AppEnvironment.PRODUCTION
        private set

    @Volatile
    var adminApiBase: String = AppConfigDefaults.adminApiBase.default
        private set

    @Volatile
    var remote: RemoteClientConfig = RemoteClientConfig()
        private set

    @Volatile
    var lastApplyError: String? = null
        private set

    val flags = FeatureFlags()

    fun bootstrap(environment: AppEnvironment, adminApiBase: String? = null) {
        this.environment = environment
        if (!adminApiBase.isNullOrBlank()) {
            // Trailing slashes are stripped so callers can append paths, while a null or blank
            // argument keeps the current base.
            this.adminApiBase = adminApiBase.trimEnd('/')
        }
    }

    fun restorePersisted(context: Context) {
        val persisted = ClientConfigStore.load(context) ?: return
        // persist=false avoids re-saving what was just loaded, and since no context is passed, a
        // failed validation leaves remote unchanged.
        applyRemote(persisted, persist = false)
    }

    fun applyRemote(config: RemoteClientConfig, persist: Boolean = true, context: Context? = null): Boolean {
        val result = ClientConfigValidator.validate(config)
        val good = result.sanitized
        if (result.ok && good != null) {
            remote = good
            lastApplyError = null
            // Empty flags leave the current feature flags untouched rather than clearing them.
            if (good.flags.isNotEmpty()) {
                flags.applyRemote(good.flags)
            }
            if (persist && context != null) {
                ClientConfigStore.save(context, good)
            }
            return true
        }
        lastApplyError = result.reason
        if (context != null) {
            // The previous config replaces remote without revalidation, and the call still returns
            // false.
            ClientConfigStore.loadPrevious(context)?.let { previous ->
                remote = previous
                if (previous.flags.isNotEmpty()) {
                    flags.applyRemote(previous.flags)
                }
            }
        }
        return false
    }

    fun effectivePollIntervalMs(blocked: Boolean): Long {
        // Reading remote once gives a consistent snapshot; for example, blocked with 200 ms yields
        // 500, and unblocked with 60000 yields 30000.
        val r = remote
        return if (blocked) {
            r.pollIntervalBlockedMs.coerceIn(500L, 10_000L)
        } else {
            r.pollIntervalMs.coerceIn(1_000L, 30_000L)
        }
    }

    fun effectiveRuDirectDomains(): List<String> =
        remote.ruDirectDomains.ifEmpty { SmartRoutingDefaults.RU_DIRECT_SUFFIXES }

    fun effectiveAdminApiBases(): List<String> = remote.adminApiBases

    fun effectiveAutopilotTuning(): AutopilotTuningConfig = remote.autopilotTuning

    fun effectiveDnsPins(): Map<String, List<String>> = remote.dnsPins

    fun hasRecommendedUpdate(currentVersionCode: Int): Boolean {
        val rec = remote.recommendedAppVersionCode
        // A recommended code of 0 means no recommendation; with rec 42 and current 41, the result
        // is true.
        return rec > 0 && currentVersionCode < rec
    }

    fun isBelowMinVersion(currentVersionCode: Int): Boolean {
        val min = remote.minAppVersionCode
        return min > 0 && currentVersionCode < min
    }

    /**
     * forceUpdate alone is not enough, because the app must also be below a positive minimum
     * version.
     */
    fun requiresForceUpdate(currentVersionCode: Int): Boolean =
        remote.forceUpdate && isBelowMinVersion(currentVersionCode)

    fun isMaintenance(): Boolean = remote.maintenance
}
