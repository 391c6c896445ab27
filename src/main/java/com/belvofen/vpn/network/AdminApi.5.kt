package com.belvofen.vpn.network

import com.belvofen.vpn.core.chaos.ChaosMode
import com.belvofen.vpn.domain.model.DnsHostPin
import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnProfile
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Client for the admin panel API; requests try each base URL in turn.
 */
@Singleton
class AdminApi @Inject constructor(
    private val outboundQueue: OutboundQueue,
    private val userAgent: String,
    private val fastClient: OkHttpClient,
) {

    data class AppInfo(
        val minSafeVersionCode: Int,
        val latestVersionCode: Int,
        val announcement: String,
    )

    data class UpdateCheckResult(
        /** True when this device is below latestVersionCode. */
        val updateAvailable: Boolean,
        /** True when this device is below minSafeVersionCode and must be blocked. */
        val tooOld: Boolean,
        val serverVersionCode: Int,
        val announcement: String,
    )

    data class InboxItem(
        val id: Long,
        val title: String,
        val body: String,
        val createdAt: Long,
    )

    @Volatile
    private var preferredBase: String? = null

    suspend fun fetchServers(): Result<List<VpnProfile>> = withContext(Dispatchers.IO) {
        runCatching {
            // A blank response body is parsed as an empty object, so the result is an empty list
            // rather than a failure.
            val json = JSONObject(getJson("api/servers").ifBlank { "{}" })
            val arr = json.optJSONArray("servers") ?: JSONArray()
            val list = mutableListOf<VpnProfile>()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // A missing or unrecognised protocol name falls back to VLESS_REALITY instead of
                // dropping the server.
                val proto = runCatching {
                    ProtocolType.valueOf(o.optString("protocol", ProtocolType.VLESS_REALITY.name))
                }.getOrDefault(ProtocolType.VLESS_REALITY)

                val dnsHosts = buildList {
                    val hostsArr = o.optJSONArray("dnsHosts") ?: JSONArray()
                    for (h in 0 until hostsArr.length()) {
                        // Non-object entries are skipped, and a pin is kept only when both
                        // hostname and address are non-blank after trimming.
                        val hostEntry = hostsArr.optJSONObject(h) ?: continue
                        val hostname = hostEntry.optString("hostname").trim()
                        val address = hostEntry.optString("address").trim()
                        if (hostname.isNotEmpty() && address.isNotEmpty()) {
                            add(DnsHostPin(hostname = hostname, address = address))
                        }
                    }
                }

                // Defaults use the array index, so the third entry without an id becomes "srv_2"
                // and gets sortOrder 2. The port defaults to 443 and the icon is cut to 500
                // characters.
                list.add(
                    VpnProfile(
                        id = o.optString("id").ifBlank { "srv_$i" },
                        name = o.optString("name").ifBlank { "Server $i" },
                        protocolType = proto,
                        serverAddress = o.optString("serverAddress"),
                        serverPort = o.optInt("serverPort", 443),
                        uuid = o.optString("uuid").ifBlank { "" },
                        uri = o.optString("uri"),
                        dnsHosts = dnsHosts,
                        isDefault = true,
                        sortOrder = o.optInt("sortOrder", i),
                        description = o.optString("hint", ""),
                        icon = o.optString("icon", "").take(500),
                    )
                )
            }
            // Filtering runs after defaults are applied, so generated ids and sort orders still
            // follow positions in the original array.
            list.filter { it.uri.isNotBlank() && it.serverAddress.isNotBlank() }
        }
    }

    suspend fun fetchSubscriptionLink(userId: String): SubscriptionLinkResult = withContext(Dispatchers.IO) {
        for (base in orderedBases()) {
            val req = withDeviceToken(
                Request.Builder()
                    .url(apiUrl(base, "api/account/$userId/subscription", "_" to System.currentTimeMillis().toString()))
                    .header("User-Agent", userAgent)
                    .header("Cache-Control", "no-cache")
            ).get().build()
            // Any exception, or a status other than 200, 409 or 401, yields null, and the next
            // base URL is tried.
            val result = runCatching {
                fastClient.newCall(req).execute().use { resp ->
                    val body = resp.body?.string().orEmpty()
                    when (resp.code) {
                        200 -> {
                            val j = JSONObject(body)
                            val expiresAt = j.optString("expires_at", "")
                            SubscriptionLinkResult.Ok(
                                SubscriptionLink(
                                    status = j.optString("status", "none"),
                                    expiresAt = if (expiresAt.isNotBlank() && expiresAt != "null") parseIsoToEpoch(expiresAt) else 0L,
                                    deviceLimit = j.optInt("device_limit", 0),
                                    subscriptionUrl = j.optString("subscription_url", "").takeIf { it.startsWith("http") },
                                )
                            )
                        }
                        409 -> SubscriptionLinkResult.NotLinked
                        401 -> SubscriptionLinkResult.TokenRejected
                        else -> null
                    }
                }
            }.getOrNull()
            if (result != null) {
                // Any recognised answer marks this base as preferred, including NotLinked and
                // TokenRejected.
                preferredBase = base
                return@withContext result
            }
        }
        // This is reached only when every base failed or gave an unrecognised status.
        SubscriptionLinkResult.Unavailable
    }

    @Throws(JSONException::class)
    fun flushOutboundQueue(): Int {
        return outboundQueue.flush { item ->
            getJson(
                item.path,
                *item.params.entries.map { it.key to it.value }.toTypedArray(),
            )
        }
    }

    @Throws(JSONException::class)
    fun getJsonOrEnqueue(
        kind: String,
        path: String,
        query: Map<String, String>,
        idempotencyKey: String,
    ): Boolean {
        // In chaos mode, session reports are queued without any network attempt.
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
            outboundQueue.enqueue(kind, path, query, idempotencyKey)
            false
        }
    }

    data class SubscriptionLink(
        val status: String,
        val expiresAt: Long,
        val deviceLimit: Int,
        val subscriptionUrl: String?,
    )

    sealed class SubscriptionLinkResult {
        data class Ok(val link: SubscriptionLink) : SubscriptionLinkResult()
        object NotLinked : SubscriptionLinkResult()
        object TokenRejected : SubscriptionLinkResult()
        object Unavailable : SubscriptionLinkResult()
    }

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
}
