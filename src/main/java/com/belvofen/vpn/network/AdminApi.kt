package com.belvofen.vpn.network

import com.belvofen.vpn.core.chaos.ChaosMode
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.domain.model.VpnConstants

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
import org.json.JSONObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class AdminApi @Inject constructor(
    private val client: OkHttpClient,
    private val outboundQueue: OutboundQueue,
    userAgent: ClientUserAgent
) {
    companion object {
        /**
         * Returns false on any failure, so the item can be kept for a later flush.
         */
        fun flushOutboundQueueItem(api: com.belvofen.vpn.network.AdminApi, item: OutboundQueue.Item): Boolean = runCatching {
            api.getJson(item.path, *item.query.entries.map { it.key to it.value }.toTypedArray())
        }.isSuccess

    }

    private val userAgent: String = userAgent.value

    /**
     * callTimeout bounds each attempt, so a call over N bases can take up to about N × 9 s.
     */
    private val fastClient: OkHttpClient = client.newBuilder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(7, TimeUnit.SECONDS)
        .writeTimeout(7, TimeUnit.SECONDS)
        .callTimeout(9, TimeUnit.SECONDS)
        .build()

    private val longPollClient: OkHttpClient = client.newBuilder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(35, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .callTimeout(40, TimeUnit.SECONDS)
        .build()

    @Volatile
    private var preferredBase: String = "https://admin.example/native".trimEnd('/')

    @Volatile
    private var deviceToken: String = String()

    fun clearDeviceToken() {
        deviceToken = String()
    }

    private fun apiUrl(base: String, path: String, vararg query: Pair<String, String?>): String {
        val rawBase = base.trimEnd('/')
        val cleanPath = path.trimStart('/')
        val builder = "$rawBase/$cleanPath".toHttpUrl().newBuilder()
        for ((k, v) in query) {
            // Null or blank values are left out of the URL rather than sent empty.
            if (!v.isNullOrBlank()) builder.addQueryParameter(k, v)
        }
        return builder.build().toString()
    }

    private fun bases(): List<String> {
        val primary = RuntimeConfig.adminApiBase.ifBlank { "https://admin.example/native" }.trimEnd('/')
        val builtIn = VpnConstants.ADMIN_API_FALLBACK_BASES.map { base -> base.trimEnd('/') }
        val dynamic = RuntimeConfig.effectiveAdminApiBases().map { base -> base.trimEnd('/') }
        // distinct() keeps the first occurrence, so the order is primary, then dynamic, then
        // built-in, with no base tried twice.
        return (sequenceOf(primary) + dynamic.asSequence() + builtIn.asSequence()).distinct().toList()
    }

    private fun firstNonBlank(vararg values: String?): String {
        for (value in values) {
            val trimmed = value?.trim().orEmpty()
            if (trimmed.isNotEmpty() && trimmed != "null") return trimmed
        }
        return String()
    }

    private fun getJson(path: String, vararg query: Pair<String, String?>): String {
        if (ChaosMode.apiDown) error("admin unreachable")
        if (ChaosMode.slowMs > 0) {
            try {
                // The delay is capped at 20 seconds. On interrupt the flag is restored and the
                // request goes ahead.
                Thread.sleep(ChaosMode.slowMs.coerceAtMost(20_000))
            } catch (_: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
        // The timestamp parameter makes each URL unique so caches along the way miss. All bases in
        // one call share the same value.
        val noCache = query.toList() + ("_" to System.currentTimeMillis().toString())
        // One id is used for every base tried in this call, so the retries share an id.
        val requestId = UUID.randomUUID().toString().take(12)
        var lastError: Throwable? = null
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
                // The body is read before the status checks so an error message can include up to
                // 160 characters of it.
                fastClient.newCall(request).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (ChaosMode.http500) error("HTTP 500: chaos")
                    if (!response.isSuccessful) {
                        error("HTTP ${response.code}: ${body.take(160)}")
                    }
                    // Once a base succeeds, later calls try it first through orderedBases().
                    preferredBase = base
                    return body
                }
            } catch (e: Throwable) {
                lastError = e
            }
        }
        throw IllegalStateException("admin unreachable", lastError)
    }

    /**
     * Heading marks and bold/italic markers are stripped, "-"/"*" bullets become "•", and runs of
     * blank lines shrink to one.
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
     * Zero, negative and non-numeric values (optInt gives 0) all become null.
     */
    private fun optIntOrNull(json: JSONObject, key: String): Int? {
        if (!json.has(key) || json.isNull(key)) return null
        val value = json.optInt(key)
        return value.takeIf { it > 0 }
    }

    private fun optStringOrNull(json: JSONObject, key: String): String? {
        if (!json.has(key) || json.isNull(key)) return null
        val value = json.optString(key).trim()
        return value.takeIf { it.isNotEmpty() }
    }

    private fun orderedBases(): List<String> {
        val all = bases()
        val preferred = preferredBase
        // A preferred base that is no longer in the list from bases() is dropped, not tried first.
        val preferredRest = all.filter { it == preferred }
        val fallbackRest = all.filter { it != preferred }
        return preferredRest + fallbackRest
    }

    private fun parseIsoToEpoch(iso: String): Long {
        // A space separator becomes 'T'. Without "Z", "+" or a trailing -hh:mm, the value is read
        // as UTC.
        val safe = iso.trim().replace(' ', 'T').let { value ->
            if (value.endsWith("Z") || value.contains("+") || value.matches(Regex(".*-\\d{2}:\\d{2}$"))) {
                value
            } else {
                "${value}Z"
            }
        }
        // On failure, the value is cut to seconds precision (19 characters) plus "Z" and parsed
        // again. If that also fails, the result is 0.
        return runCatching { Instant.parse(safe).toEpochMilli() }
            .recoverCatching { Instant.parse(safe.take(19) + "Z").toEpochMilli() }
            .getOrDefault(0L)
    }

    private fun postJson(path: String, json: JSONObject): String {
        val requestId = UUID.randomUUID().toString().take(12)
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
                        error("HTTP ${response.code}: ${text.take(160)}")
                    }
                    preferredBase = base
                    return text
                }
            } catch (e: IOException) {
                lastError = e
            }
        }
        throw lastError ?: IllegalStateException("admin unreachable")
    }

    private fun Request.Builder.withDeviceToken(): Request.Builder {
        if (deviceToken.isNotBlank()) {
            header("X-Device-Token", deviceToken)
        }
        return this
    }

    /**
     * getJson blocks, so it runs on the IO dispatcher. Missing fields default to false or empty.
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

}
