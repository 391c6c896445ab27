package com.belvofen.vpn.network

import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * OkHttp client for the admin API.
 */
@Singleton
class AdminApi(
    /** Sent as the User-Agent header on admin requests. */
    private val userAgent: String,
    /** Client used for the events/wait long-poll. */
    private val longPollClient: OkHttpClient,
) {
    /** Base that last answered a request successfully. */
    @Volatile
    private var preferredBase: String? = null

    /**
     * Volatile because it is set from any caller and read on IO threads.
     */
    @Volatile
    private var deviceToken: String? = null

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
                // The response is ignored; only whether the call succeeded matters.
                Unit
            }
        }

    suspend fun sessionStart(
        userId: String,
        sessionId: String,
        serverName: String,
        protocol: String,
        appVersion: String,
        deviceModel: String,
        residential: Boolean,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                getJson(
                    "api/devices/$userId/session/start",
                    "session_id" to sessionId,
                    "server_name" to serverName,
                    "protocol" to protocol,
                    "app_version" to appVersion,
                    "device_model" to deviceModel,
                    "residential" to residential.toString(),
                )
                Unit
            }
        }

    fun setDeviceToken(token: String) {
        // The token is stored with surrounding whitespace removed.
        deviceToken = token.trim()
    }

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
                // The inner runCatching keeps a POST failure inspectable here instead of ending
                // the outer block.
                val posted = runCatching {
                    postJson("api/devices/$userId/fcm-token", JSONObject().put("fcm_token", fcmToken))
                }
                val error = posted.exceptionOrNull()
                if (error != null) {
                    // A 404/422 is a real rejection; any other failure falls back to the GET form.
                    val message = error.message ?: ""
                    // The match is on the error message text, so it relies on failures reading
                    // "HTTP <code>..."; if that wording changes, these statuses would also fall
                    // back to GET.
                    if (message.startsWith("HTTP 404") || message.startsWith("HTTP 422")) {
                        throw error
                    }
                    // A failure of this GET becomes the returned failure.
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
                                // The body is cut to 160 characters to keep the message short.
                                throw IllegalStateException("HTTP ${resp.code}: ${text.take(160)}")
                            }
                            // This is recorded before the body is parsed, so a body that fails to
                            // parse still updates it, and the loop then moves on.
                            preferredBase = base
                            // A blank body is read as an empty object, giving an empty list.
                            val root = JSONObject(text.ifBlank { "{}" })
                            val arr = root.optJSONArray("events") ?: JSONArray()
                            val out = buildList {
                                for (i in 0 until arr.length()) {
                                    // Entries that are not objects are skipped.
                                    val ev = arr.optJSONObject(i) ?: continue
                                    add(ev.optString("type").ifBlank { "ping" })
                                }
                            }
                            // The first base that answers ends the whole call; later bases are
                            // never tried.
                            return@runCatching out
                        }
                    } catch (e: Throwable) {
                        // Every failure, including a non-2xx status, moves on to the next base.
                        lastError = e
                    }
                }
                // Reached only when every base failed; the cause is null if there were no bases.
                throw IllegalStateException("events wait unreachable", lastError)
            }
        }
}
