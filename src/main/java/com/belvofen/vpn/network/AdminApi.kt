/*
 * Talks to the admin HTTP API over OkHttp. Each call tries every known base URL in order until one
 * answers, then records that base in preferredBase so later calls try it first. Base URLs come
 * from RuntimeConfig, the config's dynamic list and VpnConstants fallbacks. A device token stored
 * at registration is sent as a header on every request while it is non-blank. Reads mostly go
 * through getJson and writes through postJson; suspend wrappers move the work to the IO dispatcher
 * and wrap failures in Result. Reports that fail to send can be queued in OutboundQueue and
 * replayed later through flushOutboundQueue.
 */
package com.belvofen.vpn.network

import com.belvofen.vpn.core.chaos.ChaosMode
import com.belvofen.vpn.core.config.ClientConfigStore
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.domain.model.DnsHostPin
import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnConstants
import com.belvofen.vpn.domain.model.VpnProfile

import java.io.IOException
import java.time.Instant
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Client for the admin panel API; requests try each base URL in turn.
 */
@Singleton
class AdminApi @Inject constructor(
    private val client: OkHttpClient,
    private val outboundQueue: OutboundQueue,
    userAgent: ClientUserAgent
) {
    /**
     * The companion helper lets queue code replay one stored item without going through the
     * instance's flush loop.
     */
    companion object {
        /**
         * Returns true only when getJson returns without throwing. Every exception, including HTTP
         * errors and unreachable bases, becomes false instead of escaping.
         */
        fun flushOutboundQueueItem(api: com.belvofen.vpn.network.AdminApi, item: OutboundQueue.Item): Boolean = runCatching {
            api.getJson(item.path, *item.query.entries.map { it.key to it.value }.toTypedArray())
        }.isSuccess

    }

    /**
     * The injected ClientUserAgent is read once here, so every request in this class sends the
     * same User-Agent string.
     */
    private val userAgent: String = userAgent.value

    /**
     * This client is used for ordinary requests. The 9-second call timeout limits each attempt
     * against one base, so a call that fails on every base can take about 9 seconds times the
     * number of bases.
     */
    private val fastClient: OkHttpClient = client.newBuilder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(7, TimeUnit.SECONDS)
        .writeTimeout(7, TimeUnit.SECONDS)
        .callTimeout(9, TimeUnit.SECONDS)
        .build()

    /**
     * This client is only used by waitEvents. Its 35-second read timeout and 40-second call
     * timeout give the server room to hold the connection open while it waits for events.
     */
    private val longPollClient: OkHttpClient = client.newBuilder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(35, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .callTimeout(40, TimeUnit.SECONDS)
        .build()

    /**
     * This is volatile because IO-dispatcher threads write it after each successful call and read
     * it in orderedBases. Its starting value matches the default primary used in bases.
     */
    @Volatile
    private var preferredBase: String = "https://admin.example/native".trimEnd('/')

    /**
     * An empty value means no token. In that case withDeviceToken leaves the X-Device-Token header
     * off.
     */
    @Volatile
    private var deviceToken: String = String()

    /**
     * After this call, later requests go out without X-Device-Token until setDeviceToken or
     * registerDevice stores a new token.
     */
    fun clearDeviceToken() {
        deviceToken = String()
    }

    /**
     * Builds an absolute URL from a base, a path and optional query pairs. Slashes are trimmed on
     * both sides so there is exactly one between base and path.
     */
    private fun apiUrl(base: String, path: String, vararg query: Pair<String, String?>): String {
        val rawBase = base.trimEnd('/')
        val cleanPath = path.trimStart('/')
        // toHttpUrl throws IllegalArgumentException on a malformed base. Callers that catch
        // Throwable treat this like any other failed attempt and move on to the next base.
        val builder = "$rawBase/$cleanPath".toHttpUrl().newBuilder()
        for ((k, v) in query) {
            // Null or blank values are dropped instead of being sent as empty parameters. For
            // example, a null android_sdk in postDeviceMeta is simply omitted.
            if (!v.isNullOrBlank()) builder.addQueryParameter(k, v)
        }
        return builder.build().toString()
    }

    /**
     * The list always holds at least the primary base, so callers' loops over it run at least
     * once.
     */
    private fun bases(): List<String> {
        val primary = RuntimeConfig.adminApiBase.ifBlank { "https://admin.example/native" }.trimEnd('/')
        val builtIn = VpnConstants.ADMIN_API_FALLBACK_BASES.map { base -> base.trimEnd('/') }
        val dynamic = RuntimeConfig.effectiveAdminApiBases().map { base -> base.trimEnd('/') }
        // The order is primary, then dynamic config bases, then built-in fallbacks. distinct keeps
        // the first occurrence, so a built-in base that repeats the primary is tried only once, in
        // the primary's position.
        return (sequenceOf(primary) + dynamic.asSequence() + builtIn.asSequence()).distinct().toList()
    }

    /**
     * Returns the first value that is non-empty after trimming and is not the literal text "null".
     * That literal is excluded because org.json's optString can return it for JSON nulls. If
     * nothing qualifies, it returns an empty string.
     */
    private fun firstNonBlank(vararg values: String?): String {
        for (value in values) {
            val trimmed = value?.trim().orEmpty()
            if (trimmed.isNotEmpty() && trimmed != "null") return trimmed
        }
        return String()
    }

    /**
     * Sends a GET to each base in order and returns the first successful body. Any exception from
     * an attempt is recorded and the next base is tried.
     */
    private fun getJson(path: String, vararg query: Pair<String, String?>): String {
        // With the apiDown flag set, the call fails immediately, before any network attempt.
        if (ChaosMode.apiDown) error("admin unreachable")
        if (ChaosMode.slowMs > 0) {
            try {
                // An artificial delay, capped at 20 seconds, blocks the calling thread before the
                // request. If the sleep is interrupted, the interrupt flag is restored and the
                // request still proceeds.
                Thread.sleep(ChaosMode.slowMs.coerceAtMost(20_000))
            } catch (_: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
        // The "_" timestamp parameter makes each URL unique so that intermediate caches cannot
        // serve an old response. It is computed once, so every base sees the same value.
        val noCache = query.toList() + ("_" to System.currentTimeMillis().toString())
        // The same 12-character id is sent on every base attempt, so server logs can link retries
        // of one logical call.
        val requestId = UUID.randomUUID().toString().take(12)
        var lastError: Throwable? = null
        // orderedBases puts the last working base first, so a healthy base is normally reached on
        // the first try.
        for (base in orderedBases()) {
            val url = apiUrl(base, path, *noCache.toTypedArray())
            try {
                val request = Request.Builder()
                    .url(url)
                    .withDeviceToken()
                    .header("User-Agent", userAgent)
                    .header("Cache-Control", "no-cache")
                    .header("Pragma", "no-cache")
                    .header("X-Request-Id", requestId)
                    .get()
                    .build()
                // The body is read before the status check so that an error message can include up
                // to 160 characters of the server's reply.
                fastClient.newCall(request).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    // The http500 flag turns an actual success into a failure. This happens after
                    // the body is read, and it also moves on to the next base.
                    if (ChaosMode.http500) error("HTTP 500: chaos")
                    if (!response.isSuccessful) {
                        error("HTTP ${response.code}: ${body.take(160)}")
                    }
                    // Only a 2xx response gets here. Its base becomes the first one tried on the
                    // next call.
                    preferredBase = base
                    return body
                }
            } catch (e: Throwable) {
                lastError = e
            }
        }
        // The last attempt's error is attached as the cause, so the final HTTP code or network
        // exception is still available to callers.
        throw IllegalStateException("admin unreachable", lastError)
    }

    /**
     * Turns simple Markdown into readable text. "## **Terms**" becomes "Terms", "*note*" becomes
     * "note" and "- item" becomes "• item". Runs of three or more newlines collapse to one blank
     * line.
     */
    private fun markdownToPlainText(text: String): String =
        text
            .lines()
            .map { line ->
                line.replace(Regex("^#{1,6}\\s*"), "")
                    .replace(Regex("\\*\\*(.+?)\\*\\*"), "$1")
                    .replace(Regex("(?<!\\*)\\*(?!\\*)([^*]+?)\\*(?!\\*)"), "$1")
                    .replace(Regex("^[-*]\\s+"), "• ")
            }
            .joinToString("\n")
            .replace(Regex("\\n{3,}"), "\n\n")
            .trim()

    /**
     * Returns null for a missing key, a JSON null, or any value that optInt reads as zero or
     * negative. For example, port 0 or a non-numeric string both come back as null, meaning the
     * rule does not match on that field.
     */
    private fun optIntOrNull(json: JSONObject, key: String): Int? {
        if (!json.has(key) || json.isNull(key)) return null
        val value = json.optInt(key)
        return value.takeIf { it > 0 }
    }

    /**
     * A value that is blank after trimming counts as absent.
     */
    private fun optStringOrNull(json: JSONObject, key: String): String? {
        if (!json.has(key) || json.isNull(key)) return null
        val value = json.optString(key).trim()
        return value.takeIf { it.isNotEmpty() }
    }

    /**
     * Puts preferredBase first and keeps the rest in their configured order. For example, bases
     * [A, B, C] with preferred B give [B, A, C]. If the preferred base is no longer configured, it
     * is left out.
     */
    private fun orderedBases(): List<String> {
        val all = bases()
        val preferred = preferredBase
        val preferredRest = all.filter { it == preferred }
        val fallbackRest = all.filter { it != preferred }
        return preferredRest + fallbackRest
    }

    /**
     * Parses an ISO-like timestamp into epoch milliseconds. A space between date and time becomes
     * "T". A value with no "Z", "+" or trailing -hh:mm offset is treated as UTC by appending "Z".
     */
    private fun parseIsoToEpoch(iso: String): Long {
        val safe = iso.trim().replace(' ', 'T').let { value ->
            if (value.endsWith("Z") || value.contains("+") || value.matches(Regex(".*-\\d{2}:\\d{2}$"))) {
                value
            } else {
                "${value}Z"
            }
        }
        // If the first parse fails, the first 19 characters (date and time to the second) are
        // tried as UTC. This drops fractional seconds and any offset. If both parses fail, the
        // result is 0.
        return runCatching { Instant.parse(safe).toEpochMilli() }
            .recoverCatching { Instant.parse(safe.take(19) + "Z").toEpochMilli() }
            .getOrDefault(0L)
    }

    /**
     * Sends a POST with a JSON body to each base in turn. Only IOExceptions, including non-2xx
     * responses which are rethrown as IOException, move on to the next base. Any other exception
     * ends the call at once.
     */
    private fun postJson(path: String, json: JSONObject): String {
        val requestId = UUID.randomUUID().toString().take(12)
        // The body is built once and reused across attempts. Its content is a fixed string, so
        // each attempt sends the same bytes.
        val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        var lastError: IOException? = null
        for (base in orderedBases()) {
            val url = apiUrl(base, path)
            try {
                val request = Request.Builder()
                    .url(url)
                    .withDeviceToken()
                    .header("User-Agent", userAgent)
                    .header("X-Request-Id", requestId)
                    .post(body)
                    .build()
                fastClient.newCall(request).execute().use { response ->
                    val text = response.body?.string().orEmpty()
                    if (!response.isSuccessful) {
                        // The message starts with "HTTP <code>". updateFcmToken checks this prefix
                        // to tell a rejection apart from a transport failure.
                        throw IOException("HTTP ${response.code}: ${text.take(160)}")
                    }
                    preferredBase = base
                    return text
                }
            } catch (e: IOException) {
                lastError = e
            }
        }
        // When the loop caught nothing, the fallback error is used instead of rethrowing null.
        throw lastError ?: IllegalStateException("admin unreachable")
    }

    /**
     * Applied while each request is built, so a token changed by setDeviceToken takes effect on
     * the very next call.
     */
    private fun Request.Builder.withDeviceToken(): Request.Builder {
        if (deviceToken.isNotBlank()) {
            header("X-Device-Token", deviceToken)
        }
        return this
    }

    /**
     * Missing fields default to false or empty. A reply that is not a JSON object makes JSONObject
     * throw, and the Result becomes a failure.
     */
    suspend fun authorizeVpn(userId: String): Result<VpnAuthorize> = withContext(Dispatchers.IO) {
        runCatching {
            val raw = getJson("api/vpn/authorize", "user_id" to userId)
            val o = JSONObject(raw)
            VpnAuthorize(
                allowed = o.optBoolean("allowed", false),
                blocked = o.optBoolean("blocked", false),
                blockReason = o.optString("block_reason", ""),
                consentRequired = o.optBoolean("consent_required", false),
                premium = o.optBoolean("premium", false),
                vpnUuid = o.optString("vpn_uuid", ""),
                subscriptionRequired = o.optBoolean("subscription_required", false)
            )
        }
    }

    /**
     * The delete is sent as a GET through getJson, with the user id placed in the path.
     */
    suspend fun deleteAccount(userId: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            getJson("api/devices/$userId/self/delete")
            Unit
        }
    }

    /**
     * Returns the stored token as it is. An empty string means no token has been set.
     */
    fun deviceTokenOrEmpty(): String? = deviceToken

    /**
     * Builds an AccountStatus from the account endpoint, using defaults for any missing field.
     */
    suspend fun fetchAccountStatus(userId: String): Result<AccountStatus> = withContext(Dispatchers.IO) {
        runCatching {
            val body = getJson("api/account/$userId")
            val o = JSONObject(body)
            // A blank "until" or the text "null" gives 0 millis. Any other value goes through
            // parseIsoToEpoch, which also returns 0 when the text cannot be parsed.
            val untilSec = o.optString("until", "").takeIf { it.isNotBlank() && !it.equals("null", true) }
            val untilMillis = untilSec?.let { parseIsoToEpoch(it) } ?: 0L
            AccountStatus(
                userId = o.optString("user_id", userId),
                premium = o.optBoolean("premium", false),
                premiumUntilMillis = untilMillis,
                blocked = o.optBoolean("blocked", false),
                blockReason = o.optString("block_reason", ""),
                consentRequired = o.optBoolean("consent_required", false),
                termsVersion = o.optInt("terms_version", 0),
                privacyVersion = o.optInt("privacy_version", 0),
                acceptedTermsVersion = o.optInt("accepted_terms_version", 0),
                acceptedPrivacyVersion = o.optInt("accepted_privacy_version", 0),
                remainingMillis = o.optLong("remaining_millis", 0L).coerceAtLeast(0L),
                remainingForce = o.optBoolean("remaining_force", false),
                vpnUuid = o.optString("vpn_uuid", ""),
                telegramLinked = o.optBoolean("telegram_linked", false),
                telegramUsername = o.optString("telegram_username", "")
            )
        }
    }

    suspend fun fetchAnnouncements(sinceId: Long): Result<List<RemoteAnnouncement>> = withContext(Dispatchers.IO) {
        runCatching {
            val body = getJson("api/announcements", "since_id" to sinceId.toString())
            // The server may answer with a bare array or with an object wrapping it
            val arr: JSONArray = if (body.trimStart().startsWith("[")) {
                JSONArray(body)
            } else {
                val o = JSONObject(body)
                // In the object form, "announcements" is read first, then "items". If neither is
                // present, the result is an empty list.
                o.optJSONArray("announcements") ?: o.optJSONArray("items") ?: JSONArray()
            }
            val out = mutableListOf<RemoteAnnouncement>()
            for (i in 0 until arr.length()) {
                // getJSONObject throws when an element is not an object, so one malformed entry
                // fails the whole Result.
                val item = arr.getJSONObject(i)
                out.add(
                    RemoteAnnouncement(
                        id = item.optLong("id"),
                        title = item.optString("title"),
                        body = item.optString("body"),
                        createdAt = item.optString("created_at"),
                        channel = item.optString("channel", "system").ifBlank { "system" }
                    )
                )
            }
            out
        }
    }


    /**
     * Reads the remote client configuration. Every section is optional, and missing scalars fall
     * back to the defaults written below.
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
                        // Each flag key is kept. A value that optBoolean cannot read as a boolean
                        // is stored as false.
                        put(key, flagsJson.optBoolean(key))
                    }
                }
            }
            val ruDirectRaw = json.optJSONArray("ru_direct_domains")
            val ruDirect = if (ruDirectRaw == null) emptyList() else buildList {
                for (index in 0 until ruDirectRaw.length()) {
                    val value = ruDirectRaw.optString(index)
                    // Blank entries are skipped, so an array made only of blanks gives an empty
                    // list.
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
                    // A host whose value is not an array is skipped. A host whose pins are all
                    // blank is also left out of the map.
                    val pinsRaw = dnsPinsJson.optJSONArray(host) ?: continue
                    val pins = buildList {
                        for (index in 0 until pinsRaw.length()) {
                            val value = pinsRaw.optString(index)
                            if (value.isNotBlank()) add(value)
                        }
                    }
                    if (pins.isNotEmpty()) put(host, pins)
                }
            }
            // The defaults come into play only when a key is absent. For example, with no
            // poll_interval_ms the interval is 1500 ms, and with no reward_millis the reward is 3
            // 600 000 ms, which is one hour.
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

    /**
     * This has its own loop over the bases because it needs the If-None-Match header and special
     * handling for 304. A null result means the caller's cached copy is still current.
     */
    suspend fun fetchDocument(type: String, ifNoneMatchChecksum: String?): Result<LegalDocument?> = withContext(Dispatchers.IO) {
        runCatching {
            var lastError: Throwable? = null
            for (base in orderedBases()) {
                val url = apiUrl(base, "api/documents/$type")
                try {
                    val builder = Request.Builder()
                        .url(url)
                        .header("User-Agent", userAgent)
                        .withDeviceToken()
                    // The checksum is wrapped in double quotes to form an entity tag for
                    // conditional GET.
                    if (!ifNoneMatchChecksum.isNullOrBlank()) builder.header("If-None-Match", "\"$ifNoneMatchChecksum\"")
                    fastClient.newCall(builder.get().build()).execute().use { response ->
                        // 304: the copy the caller already holds is still current
                        if (response.code == 304) {
                            preferredBase = base
                            return@runCatching null
                        }
                        // For non-2xx codes other than 304, this throws, the error is recorded,
                        // and the next base is tried.
                        if (!response.isSuccessful) error("document HTTP ${response.code}")
                        preferredBase = base
                        val json = JSONObject(response.body?.string().orEmpty())
                        return@runCatching LegalDocument(
                            key = json.optString("type", json.optString("key", type)),
                            title = json.optString("title").takeIf { it.isNotBlank() && it != "null" }.orEmpty(),
                            body = firstNonBlank(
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
                    lastError = error
                }
            }
            // This is reached only when every base failed. The last failure is kept as the cause.
            throw IllegalStateException("document unreachable", lastError)
        }
    }

    suspend fun fetchInbox(userId: String, sinceId: Long): Result<List<InboxNotification>> = withContext(Dispatchers.IO) {
        runCatching {
            val body = getJson("api/inbox/$userId", "since_id" to sinceId.toString())
            // A blank body is treated as an empty object. A missing notifications array gives an
            // empty list instead of a failure.
            val notifications = JSONObject(body.ifBlank { "{}" }).optJSONArray("notifications") ?: return@runCatching emptyList()
            buildList {
                for (index in 0 until notifications.length()) {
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

    /**
     * Requests the document without a checksum and turns a null, not-modified result into a
     * failure, so success always carries a document.
     */
    suspend fun fetchLegal(type: String): Result<LegalDocument> =
        fetchDocument(type, null).mapCatching { doc ->
            checkNotNull(doc) { "not modified without cache" }
        }

    /**
     * Returns the premium end time only while the account is premium. Otherwise, and also when the
     * server sends no end time, it returns 0. Network and parse failures come through as a failed
     * Result.
     */
    suspend fun fetchPremiumUntil(base: String): Result<Long> =
        fetchAccountStatus(base).map { st -> if (st.premium) st.premiumUntilMillis else 0L }

    suspend fun fetchPlans(): Result<List<BotPlan>> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        runCatching {
            val raw = getJson("api/plans")
            val root = org.json.JSONObject(raw)
            // A reply with no plans array gives an empty list instead of a failure.
            val arr = root.optJSONArray("plans") ?: return@runCatching emptyList()
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    // Inside buildList, continue skips entries with a blank or missing code.
                    // Entries that are not objects are skipped too. A plan with no title shows its
                    // code.
                    val code = o.optString("code", "").ifBlank { continue }
                    add(
                        BotPlan(
                            code = code,
                            title = o.optString("title", code),
                            deviceLimit = o.optInt("device_limit", 1),
                            periodDays = o.optInt("period_days", 30),
                            priceRub = o.optDouble("price_rub", 0.0),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Reads display rules that are matched against profiles. A rule is kept only if it has a match
     * object, a protocol name that ProtocolType knows, and a non-blank key.
     */
    suspend fun fetchProfileMeta(): Result<ProfileMetaSnapshot> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        runCatching {
            val raw = getJson("api/profile-meta").ifBlank { "{}" }
            val root = org.json.JSONObject(raw)
            val version = root.optLong("version", 0L)
            val arr = root.optJSONArray("rules") ?: org.json.JSONArray()
            val rules = buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    val match = o.optJSONObject("match") ?: continue
                    // valueOf throws for unknown or missing names. That exception is caught and
                    // the rule is skipped instead of failing the whole snapshot.
                    val protocol = runCatching { ProtocolType.valueOf(match.optString("protocol")) }.getOrNull() ?: continue
                    val icon = o.optJSONObject("icon")
                    val badge = o.optJSONObject("badge")
                    add(
                        com.belvofen.vpn.domain.model.ProfileMetaRule(
                            key = o.optString("key"),
                            protocol = protocol,
                            port = optIntOrNull(match, "port"),
                            path = optStringOrNull(match, "path"),
                            host = optStringOrNull(match, "host"),
                            title = o.optString("title").take(60),
                            subtitle = o.optString("subtitle").take(120),
                            iconType = icon?.optString("type")?.ifBlank { "none" } ?: "none",
                            iconValue = icon?.optString("value").orEmpty().take(500),
                            badgeText = badge?.optString("text").orEmpty().take(30),
                            badgeTone = badge?.optString("tone").orEmpty(),
                            group = o.optString("group"),
                            sortOrder = o.optInt("sort_order", 0),
                            hidden = o.optBoolean("hidden", false),
                            manualOnly = o.optString("autopilot") == "manual_only",
                        ),
                    )
                }
            }
            // Rules with a blank key are dropped only here, after they have been built.
            ProfileMetaSnapshot(version, rules.filter { it.key.isNotBlank() })
        }
    }

    /**
     * Holds two version codes and announcement text.
     */
    data class AppInfo(
        val minSafeVersionCode: Int,
        val latestVersionCode: Int,
        val announcement: String,
    )

    /**
     * Holds update flags together with the server's version code and announcement.
     */
    data class UpdateCheckResult(
        /** True when this device is below latestVersionCode. */
        val updateAvailable: Boolean,
        /** True when this device is below minSafeVersionCode and must be blocked. */
        val tooOld: Boolean,
        val serverVersionCode: Int,
        val announcement: String,
    )

    /**
     * An inbox entry whose creation time is held as a Long.
     */
    data class InboxItem(
        val id: Long,
        val title: String,
        val body: String,
        val createdAt: Long,
    )

    /**
     * Builds preset VPN profiles from the server list and keeps only entries with both a URI and a
     * server address.
     */
    suspend fun fetchServers(): Result<List<VpnProfile>> = withContext(Dispatchers.IO) {
        runCatching {
            val json = JSONObject(getJson("api/servers").ifBlank { "{}" })
            val arr = json.optJSONArray("servers") ?: JSONArray()
            val list = mutableListOf<VpnProfile>()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // A missing or unknown protocol name falls back to VLESS_REALITY instead of
                // dropping the server.
                val proto = runCatching {
                    ProtocolType.valueOf(o.optString("protocol", ProtocolType.VLESS_REALITY.name))
                }.getOrDefault(ProtocolType.VLESS_REALITY)

                val dnsHosts = buildList {
                    val hostsArr = o.optJSONArray("dnsHosts") ?: JSONArray()
                    for (h in 0 until hostsArr.length()) {
                        val hostEntry = hostsArr.optJSONObject(h) ?: continue
                        val hostname = hostEntry.optString("hostname").trim()
                        val address = hostEntry.optString("address").trim()
                        // DNS pins need both a hostname and an address after trimming. An entry
                        // with either one blank is ignored.
                        if (hostname.isNotEmpty() && address.isNotEmpty()) {
                            add(DnsHostPin(hostname = hostname, address = address))
                        }
                    }
                }

                list.add(
                    VpnProfile(
                        id = o.optString("id").ifBlank { "srv_$i" },
                        name = o.optString("name").ifBlank { "Server $i" },
                        protocol = proto,
                        serverAddress = o.optString("serverAddress"),
                        serverPort = o.optInt("serverPort", 443),
                        uuid = o.optString("uuid").ifBlank { "" },
                        uri = o.optString("uri"),
                        dnsHosts = dnsHosts,
                        isPreset = true,
                        sortOrder = o.optInt("sortOrder", i),
                        hint = o.optString("hint", ""),
                        icon = o.optString("icon", "").take(500),
                    )
                )
            }
            list.filter { it.uri.isNotBlank() && it.serverAddress.isNotBlank() }
        }
    }

    /**
     * This returns a sealed result instead of a Result. Recognised status codes end the loop, and
     * every other outcome moves on to the next base.
     */
    suspend fun fetchSubscriptionLink(userId: String): SubscriptionLinkResult = withContext(Dispatchers.IO) {
        for (base in orderedBases()) {
            val req = Request.Builder()
                .url(apiUrl(base, "api/account/$userId/subscription", "_" to System.currentTimeMillis().toString()))
                .header("User-Agent", userAgent)
                .header("Cache-Control", "no-cache")
                .withDeviceToken()
                .get().build()
            val result = runCatching {
                fastClient.newCall(req).execute().use { resp ->
                    val body = resp.body?.string().orEmpty()
                    when (resp.code) {
                        // The link URL is kept only if it starts with "http". A blank or "null"
                        // expires_at gives 0.
                        200 -> {
                            val j = JSONObject(body)
                            val expiresAt = j.optString("expires_at", "")
                            SubscriptionLinkResult.Ok(
                                SubscriptionLink(
                                    status = j.optString("status", "none"),
                                    expiresAtMillis = if (expiresAt.isNotBlank() && expiresAt != "null") parseIsoToEpoch(expiresAt) else 0L,
                                    deviceLimit = j.optInt("device_limit", 0),
                                    url = j.optString("subscription_url", "").takeIf { it.startsWith("http") },
                                )
                            )
                        }
                        // Status 409 and 401 are final answers. Like 200, they stop the loop and
                        // update preferredBase.
                        409 -> SubscriptionLinkResult.NotLinked
                        401 -> SubscriptionLinkResult.TokenRejected
                        else -> null
                    }
                }
            }.getOrNull()
            // A null result means an unrecognised status code or any thrown exception, such as an
            // I/O error or bad JSON. In that case the next base is tried.
            if (result != null) {
                preferredBase = base
                return@withContext result
            }
        }
        // This is reached only when no base gave 200, 409 or 401.
        SubscriptionLinkResult.Unavailable
    }

    @Throws(JSONException::class)
    fun flushOutboundQueue(): Int {
        // Each queued item is replayed as a GET with its stored path and query. The lambda returns
        // true only when getJson does not throw; what flush does with a thrown exception is up to
        // OutboundQueue.
        return outboundQueue.flush { item ->
            getJson(
                item.path,
                *item.query.entries.map { it.key to it.value }.toTypedArray(),
            )
            true
        }
    }

    /**
     * Tries to send now and queues the request on any failure. The result is true only when it was
     * sent; false means the request was queued instead.
     */
    @Throws(JSONException::class)
    fun getJsonOrEnqueue(
        kind: String,
        path: String,
        query: Map<String, String>,
        idempotencyKey: String,
    ): Boolean {
        // With the dropSessionReports flag set, kinds starting with "session" skip the network
        // entirely and go straight into the queue.
        if (ChaosMode.dropSessionReports && kind.startsWith("session")) {
            outboundQueue.enqueue(kind, path, query, idempotencyKey)
            return false
        }
        return try {
            getJson(
                path,
                *query.entries.map { it.key to it.value }.toTypedArray(),
            )
            true
        } catch (e: Throwable) {
            // The idempotency key is queued with the request, so a replay can be recognised as the
            // same report.
            outboundQueue.enqueue(kind, path, query, idempotencyKey)
            false
        }
    }

    /**
     * The server marks everything up to and including upToId as read. This is sent as a GET
     * through getJson.
     */
    suspend fun markAllInboxRead(userId: String, upToId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            getJson("api/inbox/$userId/read-all", "up_to_id" to upToId.toString())
            Unit
        }
    }

    /** Marks a single announcement as read. */
    suspend fun markInboxRead(userId: String, announcementId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            getJson("api/inbox/$userId/read/$announcementId")
            Unit
        }
    }

    /**
     * Reports that a notification was displayed to the user. Failures are returned in the Result
     * and are not queued.
     */
    suspend fun markInboxShown(userId: String, announcementId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            getJson(
                path = "api/inbox/$userId/$announcementId/shown",
            )
            Unit
        }
    }

    /**
     * Снимок диагностики исходящей очереди.
     */
    fun outboundDiagnostics(): Map<String, Any> = outboundQueue.diagnostics()

    /**
     * Returns the highest event id seen together with the parsed events, so the caller can pass
     * that id back as afterId on the next poll.
     */
    suspend fun pollEvents(
        userId: String,
        afterId: Long,
    ): Result<Pair<Long, List<PushEvent>>> = withContext(Dispatchers.IO) {
        runCatching {
            val json = getJson(
                path = "api/events/poll",
                "user_id" to userId,
                "after_id" to afterId.toString(),
            )

            val obj = JSONObject(json.ifBlank { "{}" })
            val arr = obj.optJSONArray("events") ?: JSONArray()

            // The returned id never goes below afterId. An empty poll, or one with only lower ids,
            // returns afterId unchanged.
            var maxId = afterId
            val list = buildList {
                for (i in 0 until arr.length()) {
                    val e = arr.optJSONObject(i) ?: continue

                    val id = e.optLong("id", 0L)
                    // The id is tracked even though buildList runs inline. An event with no id
                    // reads as 0 and leaves maxId unchanged.
                    if (id > maxId) maxId = id

                    // An event with no type is treated as "ping".
                    val type = e.optString("type").ifBlank { "ping" }

                    // blocked:
                    // - если сервер прислал blocked — используем его
                    // - иначе выводим по type=block/unblock
                    // - иначе null
                    val blocked = when {
                        // An explicit blocked value wins over the type. For example, type "block"
                        // with blocked=false still gives false.
                        e.has("blocked") && !e.isNull("blocked") -> e.optBoolean("blocked")
                        type == "block" -> true
                        type == "unblock" -> false
                        else -> null
                    }

                    add(
                        PushEvent(
                            id = id,
                            type = type,
                            blocked = blocked,
                            blockReason = e.optString("block_reason", ""),
                            msgId = e.optLong("msg_id", 0L),
                            title = e.optString("title", ""),
                            body = e.optString("body", ""),
                            channel = e.optString("channel", ""),
                            campaign =
                            CampaignMeta.from(
                                o = e,
                                channel = e.optString("channel", ""),
                            ),
                        ),
                    )
                }
            }

            maxId to list
        }
    }

    /**
     * Device metadata is sent as GET query parameters. A null androidSdk is omitted from the URL,
     * not sent as empty.
     */
    suspend fun postDeviceMeta(
        userId: String,
        manufacturer: String,
        model: String,
        androidSdk: Int?,
        arch: String,
        appVersion: String,
        country: String,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            getJson(
                path = "api/devices/$userId/device-meta",
                "manufacturer" to manufacturer,
                "model" to model,
                "android_sdk" to androidSdk?.toString(),
                "arch" to arch,
                "app_version" to appVersion,
                "country" to country,
            )
            Unit
        }
    }

    /**
     * Missing fields read as 0 granted millis and not already redeemed.
     */
    suspend fun redeemAdTicket(userId: String, ticketId: String): Result<AdRedeem> = withContext(Dispatchers.IO) {
        runCatching {
            val json = getJson(
                path = "api/devices/$userId/ads/redeem",
                "ticket_id" to ticketId,
            )
            val obj = JSONObject(json)
            AdRedeem(
                grantedMillis = obj.optLong("granted_millis", 0L),
                alreadyRedeemed = obj.optBoolean("already_redeemed", false),
            )
        }
    }

    // Suspending device registration, campaign-open, ad-ticket and session-end
    // calls. Each runs its network work on the IO dispatcher and returns a Result.
    suspend fun registerDevice(
        userId: String,
        appVersion: String,
        locale: String,
        androidId: String? = null,
        fcmToken: String? = null,
        remainingMillis: Long? = null,
        linkToken: String? = null,
    ): Result<DeviceRegisterResult> = withContext(Dispatchers.IO) {
        // Unlike the runCatching wrappers, this catches each Throwable by hand and returns it as a
        // failure.
        return@withContext try {
            val body = JSONObject().apply {
                put("user_id", userId)
                put("app_version", appVersion)
                put("locale", locale)
                // Optional fields go into the JSON only when they are non-null, so the server
                // never receives explicit nulls.
                if (androidId != null) put("android_id", androidId)
                if (fcmToken != null) put("fcm_token", fcmToken)
                remainingMillis?.let { put("remaining_millis", it) }
                if (linkToken != null) put("link_token", linkToken)
            }
            val raw = postJson("api/devices/register", body)
            val json = JSONObject(raw)
            // The server may answer with a different user_id; adopt it unless blank.
            val resolvedUserId = json.optString("user_id", userId)
                .takeIf { it.isNotBlank() } ?: userId
            // Persist the issued bearer token before returning.
            val issuedToken = json.optString("device_token", "").trim()
            if (issuedToken.isNotBlank()) setDeviceToken(issuedToken)
            // linked defaults to false when the field is absent.
            val linked = json.optBoolean("linked", false)
            Result.success(DeviceRegisterResult(resolvedUserId, issuedToken, linked))
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    /**
     * The campaign id goes in the path. The user and source go in the query.
     */
    suspend fun reportCampaignOpened(
        userId: String,
        campaignId: Long,
        source: String,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            getJson(
                "api/campaigns/$campaignId/opened",
                "user_id" to userId,
                "source" to source,
            )
            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    suspend fun requestAdTicket(userId: String, source: String): Result<AdTicket> = withContext(Dispatchers.IO) {
        try {
            val raw = getJson("api/devices/$userId/ads/ticket", "source" to source)
            val json = JSONObject(raw)
            val ticketId = json.optString("ticket_id")
            // The default reward is 3 600 000 ms, which is one hour, when the server does not send
            // reward_millis.
            val rewardMillis = json.optLong("reward_millis", 60 * 60_000L)
            Result.success(AdTicket(ticketId, rewardMillis))
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    /**
     * The end-of-session report goes through the outbound queue, so a delivery failure is queued
     * and still returns success.
     */
    suspend fun sessionEnd(
        userId: String,
        sessionId: String,
        rxBytes: Long,
        txBytes: Long,
        peakBps: Long,
        pingMs: Long,
        disconnectReason: String,
        appVersion: String,
        premium: Boolean,
        profileId: String?,
        profileName: String?,
        host: String?,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // The 8 is only an initial capacity hint. The map can hold up to eleven entries once
            // the optional profile and host fields are added.
            val query = buildMap(8) {
                put("session_id", sessionId)
                put("rx_bytes", rxBytes.toString())
                put("tx_bytes", txBytes.toString())
                put("peak_bps", peakBps.toString())
                put("ping_ms", pingMs.toString())
                // The free-text fields are cut to fixed lengths: the reason to 64 characters and
                // the profile name to 80.
                put("disconnect_reason", disconnectReason.take(64))
                put("app_version", appVersion)
                put("premium", if (premium) "1" else "0")
                profileId?.let { put("profile_id", it) }
                profileName?.let { put("profile_name", it.take(80)) }
                host?.let { put("host", it) }
            }
            // A false result means the request was queued for later delivery.
            if (!getJsonOrEnqueue("session_end", "api/devices/$userId/session/end", query, "end:$sessionId")) {
                DiagLogger.i("AdminApi", "session end queued $sessionId")
            }
            // This success does not guarantee delivery. Failures caught here come only from
            // queuing or building the map.
            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    /**
     * Unlike sessionEnd, heartbeats are not queued. A failed heartbeat is only returned in the
     * Result.
     */
    suspend fun sessionHeartbeat(
        userId: String,
        sessionId: String,
        rxBytes: Long,
        txBytes: Long,
        peakBps: Long,
        pingMs: Long,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                getJson(
                    "api/devices/$userId/session/heartbeat",
                    "session_id" to sessionId,
                    "rx_bytes" to rxBytes.toString(),
                    "tx_bytes" to txBytes.toString(),
                    "peak_bps" to peakBps.toString(),
                    "ping_ms" to pingMs.toString(),
                )
                Unit
            }
        }

    fun setDeviceToken(token: String) {
        // Surrounding whitespace is trimmed, so a token that is only whitespace becomes empty and
        // stops the header from being sent.
        deviceToken = token.trim()
    }

    /**
     * The "platform" parameter is always sent as "android".
     */
    suspend fun submitConsent(
        userId: String,
        termsVersion: Int,
        privacyVersion: Int,
        appVersion: String,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                getJson(
                    "api/consent",
                    "user_id" to userId,
                    "terms_version" to termsVersion.toString(),
                    "privacy_version" to privacyVersion.toString(),
                    "app_version" to appVersion,
                    "platform" to "android",
                )
                Unit
            }
        }

    suspend fun updateFcmToken(userId: String, fcmToken: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The POST failure is captured instead of thrown, so the code can decide whether
                // to retry with GET.
                val posted = runCatching {
                    postJson("api/devices/$userId/fcm-token", JSONObject().put("fcm_token", fcmToken))
                }
                val error = posted.exceptionOrNull()
                if (error != null) {
                    // A 404/422 is a real rejection; any other failure falls back to the GET form.
                    val message = error.message ?: ""
                    if (message.startsWith("HTTP 404") || message.startsWith("HTTP 422")) {
                        throw error
                    }
                    // If this fallback GET throws, its exception becomes the Result's failure. The
                    // original POST error is dropped.
                    getJson("api/devices/$userId/fcm-token", "fcm_token" to fcmToken)
                }
                Unit
            }
        }

    /**
     * Long-polls the events endpoint, trying each known base in turn, and returns
     * the reported event types (an event without a type counts as `ping`).
     */
    suspend fun waitEvents(userId: String, timeoutSec: Int): Result<List<String>> =
        withContext(Dispatchers.IO) {
            runCatching {
                var lastError: Throwable? = null
                // Each base gets one long-poll attempt. timeoutSec tells the server how long to
                // hold the request, while longPollClient's 40-second call limit caps the client
                // side.
                for (base in orderedBases()) {
                    val url = apiUrl(
                        base,
                        "api/events/wait",
                        "user_id" to userId,
                        "timeout" to timeoutSec.toString(),
                    )
                    try {
                        val req = Request.Builder()
                            .url(url)
                            .header("User-Agent", userAgent)
                            .withDeviceToken()
                            .get()
                            .build()
                        longPollClient.newCall(req).execute().use { resp ->
                            val text = resp.body?.string().orEmpty()
                            if (!resp.isSuccessful) {
                                throw IllegalStateException("HTTP ${resp.code}: ${text.take(160)}")
                            }
                            preferredBase = base
                            // A blank 2xx body counts as no events and gives an empty list.
                            val root = JSONObject(text.ifBlank { "{}" })
                            val arr = root.optJSONArray("events") ?: JSONArray()
                            val out = buildList {
                                for (i in 0 until arr.length()) {
                                    val ev = arr.optJSONObject(i) ?: continue
                                    add(ev.optString("type").ifBlank { "ping" })
                                }
                            }
                            return@runCatching out
                        }
                    } catch (e: Throwable) {
                        lastError = e
                    }
                }
                // Every base failed, either from transport errors, non-2xx codes or unreadable
                // JSON. The last error is attached as the cause.
                throw IllegalStateException("events wait unreachable", lastError)
            }
        }
}
