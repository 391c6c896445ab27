package com.belvofen.vpn.network

import com.belvofen.vpn.core.config.ClientConfigStore
import java.net.URL
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

@Singleton
class AdminApi(private val config: BuildConfig, private val preferences: Preferences) {
    private val userAgent: String = config.userAgent

    /**
     * The call timeout is twice the connect timeout but at least 5 s more than it. For example,
     * 15000 ms gives max(30000, 20000) = 30000 ms, and 3000 ms gives max(6000, 8000) = 8000 ms.
     */
    private val fastClient: OkHttpClient = withEmbeddedPins(
        builder = OkHttpClient.Builder()
            .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
            .writeTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
            .callTimeout((config.connectTimeoutMs * 2).coerceAtLeast(config.connectTimeoutMs + 5_000L), TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true),
        host = URL(config.adminApiBase).host,
        prodPin = BuildConfig.ADMIN_TLS_PIN_PROD,
        stagePin = BuildConfig.ADMIN_TLS_PIN_STAGE,
    ).build()

    /**
     * Volatile because it is written from IO-dispatcher threads and read by later calls on other
     * threads.
     */
    @Volatile private var preferredBase: String? = null

    /**
     * Any parse error ends up in the failed Result. Missing fields take the defaults below.
     */
    suspend fun fetchClientConfig(): Result<ClientConfigDto> = withContext(Dispatchers.IO) {
        runCatching {
            val json = JSONObject(getJson("api/client-config"))
            val flagsJson = json.optJSONObject("flags")
            val flags = buildMap {
                if (flagsJson != null) {
                    val keys = flagsJson.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // A flag value that is not a boolean reads as false.
                        put(key, flagsJson.optBoolean(key))
                    }
                }
            }
            val ruDirectRaw = json.optJSONArray("ru_direct_domains")
            val ruDirect = if (ruDirectRaw == null) emptyList() else buildList {
                for (index in 0 until ruDirectRaw.length()) {
                    val value = ruDirectRaw.optString(index)
                    // Blank or non-string entries are dropped.
                    if (value.isNotBlank()) add(value)
                }
            }
            val adminBasesRaw = json.optJSONArray("admin_api_bases")
            val adminBases = if (adminBasesRaw == null) emptyList() else buildList {
                for (index in 0 until adminBasesRaw.length()) {
                    val value = adminBasesRaw.optString(index)
                    if (value.isNotBlank()) add(value)
                }
            }
            val dnsPinsJson = json.optJSONObject("dns_pins")
            val dnsPins = if (dnsPinsJson == null) emptyMap() else buildMap {
                val keys = dnsPinsJson.keys()
                while (keys.hasNext()) {
                    val host = keys.next()
                    // Hosts whose value is not an array are skipped.
                    val pinsRaw = dnsPinsJson.optJSONArray(host) ?: continue
                    val pins = buildList {
                        for (index in 0 until pinsRaw.length()) {
                            val value = pinsRaw.optString(index)
                            if (value.isNotBlank()) add(value)
                        }
                    }
                    // Hosts left with no non-blank pins are omitted entirely.
                    if (pins.isNotEmpty()) put(host, pins)
                }
            }
            // The default reward is 3600000 ms, which is 1 h, and the default free cap is 86400000
            // ms, which is 24 h.
            ClientConfigDto(
                configVersion = json.optInt("config_version"),
                maintenance = json.optBoolean("maintenance"),
                minAppVersionCode = json.optInt("min_app_version_code"),
                recommendedAppVersionCode = json.optInt("recommended_app_version_code"),
                forceUpdate = json.optBoolean("force_update"),
                pollIntervalMs = json.optLong("poll_interval_ms", 1500L),
                pollIntervalBlockedMs = json.optLong("poll_interval_blocked_ms", 1000L),
                syncIntervalMs = json.optLong("sync_interval_ms", 60000L),
                connectTimeoutMs = json.optLong("connect_timeout_ms", 15000L),
                apiTimeoutMs = json.optLong("api_timeout_ms", 9000L),
                rewardMillis = json.optLong("reward_millis", 3600000L),
                maxFreeMillis = json.optLong("max_free_millis", 86400000L),
                termsUrl = json.optString("terms_url", ""),
                privacyUrl = json.optString("privacy_url", ""),
                supportUrl = json.optString("support_url", ""),
                message = json.optString("message", ""),
                flags = flags,
                updatedAt = json.optString("updated_at", ""),
                ruDirectDomains = ruDirect,
                adminApiBases = adminBases,
                dnsPins = dnsPins,
                autopilotTuning = json.optJSONObject("autopilot_tuning")?.let(ClientConfigStore::parseAutopilotTuning),
            )
        }
    }

    suspend fun fetchDocument(type: String, ifNoneMatchChecksum: String?): Result<LegalDocument?> = withContext(Dispatchers.IO) {
        runCatching {
            var lastError: Throwable? = null
            for (base in orderedBases()) {
                val url = apiUrl(base, "api/documents/$type")
                try {
                    val builder = withDeviceToken(
                        Request.Builder()
                            .url(url)
                            .header("User-Agent", userAgent)
                    )
                    // The checksum is sent in double quotes, the quoted form HTTP uses for entity
                    // tags.
                    if (!ifNoneMatchChecksum.isNullOrBlank()) builder.header("If-None-Match", "\"$ifNoneMatchChecksum\"")
                    fastClient.newCall(builder.get().build()).execute().use { response ->
                        // 304: the copy the caller already holds is still current
                        if (response.code == 304) {
                            // Only a base that actually answered, with 304 or 2xx, is remembered
                            // as preferred.
                            preferredBase = base
                            // A null result means "not modified", which is different from a failed
                            // Result.
                            return@runCatching null
                        }
                        if (!response.isSuccessful) error("document HTTP ${response.code}")
                        preferredBase = base
                        val json = JSONObject(response.body?.string().orEmpty())
                        return@runCatching LegalDocument(
                            key = json.optString("type", json.optString("key", type)),
                            title = json.optString("title").takeIf { it.isNotBlank() && it != "null" }.orEmpty(),
                            content = firstNonBlank(
                                json.optString("content_markdown").takeIf { it.isNotBlank() && it != "null" }?.let(::markdownToPlainText).orEmpty(),
                                json.optString("body"),
                                json.optString("content_html").takeIf { it.isNotBlank() && it != "null" }
                                    ?.replace(Regex("<[^>]+>"), " ")
                                    ?.replace("&nbsp;", " ")
                                    ?.replace(Regex("\\s+"), " ")
                                    ?.trim()
                                    .orEmpty(),
                            ),
                            updatedAt = json.optString("updated_at"),
                            version = json.optInt("version"),
                            checksum = json.optString("checksum"),
                        )
                    }
                } catch (error: Throwable) {
                    // Any failure, whether HTTP status, I/O or JSON, moves on to the next base
                    // instead of aborting.
                    lastError = error
                }
            }
            // Reached only when every base failed. The cause is the last failure, or null if there
            // were no bases.
            throw IllegalStateException("document unreachable", lastError)
        }
    }

    suspend fun fetchInbox(userId: String, sinceId: Long): Result<List<InboxNotification>> = withContext(Dispatchers.IO) {
        runCatching {
            val body = getJson("api/inbox/$userId", "since_id" to sinceId.toString())
            // A blank body is read as an empty object, and a missing array yields an empty list.
            val notifications = JSONObject(body.ifBlank { "{}" }).optJSONArray("notifications") ?: return@runCatching emptyList()
            buildList {
                for (index in 0 until notifications.length()) {
                    // A non-object entry throws here and fails the whole fetch.
                    val item = notifications.getJSONObject(index)
                    add(
                        InboxNotification(
                            id = item.optLong("id"),
                            title = item.optString("title"),
                            body = item.optString("body"),
                            channel = item.optString("channel", "both").ifBlank { "both" },
                            createdAt = item.optString("created_at"),
                            read = item.optBoolean("read", false),
                            shown = item.optBoolean("shown", false),
                            campaign = CampaignMeta.from(item, item.optString("channel", "both")),
                        ),
                    )
                }
            }
        }
    }
}
