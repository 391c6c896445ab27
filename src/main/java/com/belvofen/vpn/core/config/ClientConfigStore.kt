/*
 * Keeps the client's remote config as a JSON string in shared preferences, in two slots: the
 * last-good config and the one saved before it. Every write goes through save, which encodes the
 * config, moves whatever is in the current slot into the previous slot, and writes both in one
 * editor commit. load and loadPrevious read one slot each and pass it through decode, which
 * returns null instead of throwing on bad JSON. rollback chains loadPrevious into save. encode and
 * decode share the same key names, so a saved config decodes back to the same values.
 */
package com.belvofen.vpn.core.config

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless singleton: all state lives in the preferences file named by PREFS, so callers must
 * pass a Context on every call.
 */
internal object ClientConfigStore {
    private const val PREFS = "vaia_client_config"
    /**
     * Slot holding the JSON of the most recently saved config, read by load.
     */
    private const val KEY_JSON = "last_good"

    // Keeps the previous last-good config too, so a bad rollout can be undone in one step.
    // `save()` promotes the current KEY_JSON here before overwriting it.
    private const val KEY_PREV = "previous_good"

    /**
     * Returns null both when the previous slot is empty and when its stored JSON fails to decode.
     */
    fun loadPrevious(context: Context): RemoteClientConfig? =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getString(KEY_PREV, null)
            ?.let(::decode)

    /** Restore the previous last-good config. Returns it, or null if none was saved. */
    fun rollback(context: Context): RemoteClientConfig? =
        loadPrevious(context)?.also { save(context, it) }

    /**
     * The elvis return means an empty slot yields null without calling decode. Unparseable stored
     * JSON also yields null, through decode.
     */
    fun load(context: Context): RemoteClientConfig? {
        val raw = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS)
            .getString(KEY_JSON, null)
            ?: return null
        return decode(raw)
    }

    /**
     * Encodes before touching preferences, so a failure in encode leaves both slots unchanged.
     */
    fun save(context: Context, config: RemoteClientConfig) {
        val encoded = encode(config)
        val prefs: SharedPreferences = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Promote the currently-saved config to KEY_PREV before replacing it, so a single
        // rollback step restores the one immediately before this one.
        val current = prefs.getString(KEY_JSON, null)
        // If nothing was saved yet, current is null, and putString with null removes KEY_PREV
        // rather than storing a value. Because apply writes asynchronously, a read issued right
        // after may still come from the in-memory copy.
        prefs.edit()
            .putString(KEY_PREV, current)
            .putString(KEY_JSON, encoded)
            .apply()
    }

    /**
     * runCatching turns any exception, such as a JSONException from malformed input, into a null
     * result. Missing fields fall back to per-field defaults, so "{}" decodes to a config with
     * defaults everywhere.
     */
    fun decode(raw: String): RemoteClientConfig? = runCatching {
        val root = JSONObject(raw)
        val flagsJson = root.optJSONObject("flags")
        // A flag value that optBoolean cannot read as a boolean becomes false instead of being
        // dropped.
        val flags = buildMap<String, Boolean> {
            flagsJson?.keys()?.forEach { key ->
                put(key, flagsJson.optBoolean(key, false))
            }
        }
        // Blank entries are filtered out, and a missing array gives an empty list. For example,
        // ["a.ru", "", "b.ru"] decodes to [a.ru, b.ru].
        val ruArray = root.optJSONArray("ru_direct_domains")
        val ruDomains = ruArray?.let { arr ->
            List(arr.length()) { index -> arr.optString(index, "") }
                .filter { it.isNotBlank() }
        } ?: emptyList()
        val baseArray = root.optJSONArray("admin_api_bases")
        val adminBases = baseArray?.let { arr ->
            List(arr.length()) { index -> arr.optString(index, "") }
                .filter { it.isNotBlank() }
        } ?: emptyList()
        val pinsJson = root.optJSONObject("dns_pins")
        val dnsPins: Map<String, List<String>> = pinsJson?.let { obj ->
            buildMap {
                // A domain is kept only if its value is an array with at least one non-blank
                // entry. A domain mapped to a non-array, or to [""], is left out of the map.
                obj.keys().forEach { domain ->
                    val arr = obj.optJSONArray(domain) ?: return@forEach
                    val ips = List(arr.length()) { arr.optString(it, "") }
                        .filter { it.isNotBlank() }
                    if (ips.isNotEmpty()) put(domain, ips)
                }
            }
        } ?: emptyMap()
        // A missing autopilot_tuning object is passed as null, which yields the compiled defaults.
        val tuning = parseAutopilotTuning(root.optJSONObject("autopilot_tuning"))
        // maxFreeMillis defaults to 24 × 60 × 60 × 1000 = 86,400,000 ms. The other poll and reward
        // defaults come from AppConfigDefaults.
        RemoteClientConfig(
            configVersion = root.optInt("config_version", 0),
            maintenance = root.optBoolean("maintenance", false),
            minAppVersionCode = root.optInt("min_app_version_code", 0),
            recommendedAppVersionCode = root.optInt(
                "recommended_app_version_code",
                0,
            ),
            forceUpdate = root.optBoolean("force_update", false),
            pollIntervalMs = root.optLong("poll_interval_ms", AppConfigDefaults.pollIntervalMs.default),
            pollIntervalBlockedMs = root.optLong(
                "poll_interval_blocked_ms",
                AppConfigDefaults.pollIntervalBlockedMs.default,
            ),
            rewardMillis = root.optLong("reward_millis", AppConfigDefaults.rewardMillis.default),
            maxFreeMillis = root.optLong("max_free_millis", 24L * 60L * 60L * 1000L),
            termsUrl = root.optString("terms_url", ""),
            privacyUrl = root.optString("privacy_url", ""),
            supportUrl = root.optString("support_url", ""),
            message = root.optString("message", ""),
            updatedAt = root.optString("updated_at", ""),
            flags = flags,
            ruDirectDomains = ruDomains,
            adminApiBases = adminBases,
            dnsPins = dnsPins,
            autopilotTuning = tuning,
        )
    }.getOrNull()

    /** Parses the optional `autopilot_tuning` block, overriding [AutopilotTuningConfig]
     * defaults per field. A missing block or field ⇒ the compiled default. */
    fun parseAutopilotTuning(o: JSONObject?): AutopilotTuningConfig {
        // Each field falls back to its default on its own, so a block holding only max_candidates
        // overrides that field alone.
        val d = AutopilotTuningConfig()
        if (o == null) return d
        val backoffArr = o.optJSONArray("network_restore_retry_backoff_ms")
        // An empty array counts as missing, so the server cannot clear the backoff list. A
        // non-numeric entry comes through optLong as 0 rather than being skipped.
        val backoff = if (backoffArr != null && backoffArr.length() > 0) {
            List(backoffArr.length()) { backoffArr.optLong(it) }
        } else {
            d.networkRestoreRetryBackoffMs
        }
        return AutopilotTuningConfig(
            multiRouteTimeoutMs = o.optLong("multi_route_timeout_ms", d.multiRouteTimeoutMs),
            regularRouteTimeoutMs = o.optLong("regular_route_timeout_ms", d.regularRouteTimeoutMs),
            cdnRouteTimeoutMs = o.optLong("cdn_route_timeout_ms", d.cdnRouteTimeoutMs),
            connectWatchdogMs = o.optLong("connect_watchdog_ms", d.connectWatchdogMs),
            regularRouteHealthTimeoutMs = o.optLong(
                "regular_route_health_timeout_ms",
                d.regularRouteHealthTimeoutMs,
            ),
            cdnRouteHealthTimeoutMs = o.optLong(
                "cdn_route_health_timeout_ms",
                d.cdnRouteHealthTimeoutMs,
            ),
            networkRestoreMaxRetries = o.optInt(
                "network_restore_max_retries",
                d.networkRestoreMaxRetries,
            ),
            networkRestoreRetryBackoffMs = backoff,
            pingIntervalMs = o.optLong("ping_interval_ms", d.pingIntervalMs),
            pingWatchdogFailureThreshold = o.optInt(
                "ping_watchdog_failure_threshold",
                d.pingWatchdogFailureThreshold,
            ),
            routeFailureCooldownMs = o.optLong(
                "route_failure_cooldown_ms",
                d.routeFailureCooldownMs,
            ),
            maxCandidates = o.optInt("max_candidates", d.maxCandidates),
            regularCandidatesBeforeBypass = o.optInt(
                "regular_candidates_before_bypass",
                d.regularCandidatesBeforeBypass,
            ),
        )
    }

    /**
     * Writes every field, including the full tuning block. A config stored by save therefore
     * decodes without relying on any default.
     */
    fun encode(c: RemoteClientConfig): String {
        val flags = JSONObject().apply {
            c.flags.forEach { (k, v) -> put(k, v) }
        }
        val ruArray = JSONArray().apply {
            c.ruDirectDomains.forEach { put(it) }
        }
        val baseArray = JSONArray().apply {
            c.adminApiBases.forEach { put(it) }
        }
        // Each domain maps to a JSON array of its IPs, the shape decode expects under dns_pins.
        val pinsObj = JSONObject().apply {
            c.dnsPins.forEach { (domain, ips) ->
                put(domain, JSONArray().apply { ips.forEach { put(it) } })
            }
        }
        val tuningObj = c.autopilotTuning.let { t ->
            JSONObject()
                .put("multi_route_timeout_ms", t.multiRouteTimeoutMs)
                .put("regular_route_timeout_ms", t.regularRouteTimeoutMs)
                .put("cdn_route_timeout_ms", t.cdnRouteTimeoutMs)
                .put("connect_watchdog_ms", t.connectWatchdogMs)
                .put("regular_route_health_timeout_ms", t.regularRouteHealthTimeoutMs)
                .put("cdn_route_health_timeout_ms", t.cdnRouteHealthTimeoutMs)
                .put("network_restore_max_retries", t.networkRestoreMaxRetries)
                .put(
                    "network_restore_retry_backoff_ms",
                    JSONArray().apply { t.networkRestoreRetryBackoffMs.forEach { put(it) } },
                )
                .put("ping_interval_ms", t.pingIntervalMs)
                .put("ping_watchdog_failure_threshold", t.pingWatchdogFailureThreshold)
                .put("route_failure_cooldown_ms", t.routeFailureCooldownMs)
                .put("max_candidates", t.maxCandidates)
                .put("regular_candidates_before_bypass", t.regularCandidatesBeforeBypass)
        }
        // Key names here must match those read in decode and parseAutopilotTuning. A renamed key
        // would decode as its default after the next load.
        return JSONObject()
            .put("config_version", c.configVersion)
            .put("maintenance", c.maintenance)
            .put("min_app_version_code", c.minAppVersionCode)
            .put("recommended_app_version_code", c.recommendedAppVersionCode)
            .put("force_update", c.forceUpdate)
            .put("poll_interval_ms", c.pollIntervalMs)
            .put("poll_interval_blocked_ms", c.pollIntervalBlockedMs)
            .put("reward_millis", c.rewardMillis)
            .put("max_free_millis", c.maxFreeMillis)
            .put("terms_url", c.termsUrl)
            .put("privacy_url", c.privacyUrl)
            .put("support_url", c.supportUrl)
            .put("message", c.message)
            .put("updated_at", c.updatedAt)
            .put("flags", flags)
            .put("ru_direct_domains", ruArray)
            .put("admin_api_bases", baseArray)
            .put("dns_pins", pinsObj)
            .put("autopilot_tuning", tuningObj)
            .toString()
    }
}
