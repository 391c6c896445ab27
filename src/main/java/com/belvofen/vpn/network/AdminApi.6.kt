package com.belvofen.vpn.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * HTTP API client for the admin server.
 */
@Singleton
class AdminApi @Inject constructor(
    private val outboundQueue: OutboundQueue,
) {
    suspend fun markInboxShown(userId: String, announcementId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            getJson(
                pathOnly = "api/inbox/$userId/$announcementId/shown",
            )
            Unit
        }
    }
    /**
     * Снимок диагностики исходящей очереди.
     */
    fun outboundDiagnostics(): Map<String, Any> = outboundQueue.diagnostics()

    suspend fun pollEvents(
        userId: String,
        afterId: Long,
    ): Result<Pair<Long, List<PushEvent>>> = withContext(Dispatchers.IO) {
        runCatching {
            val json = getJson(
                pathOnly = "api/events/poll",
                "user_id" to userId,
                "after_id" to afterId.toString(),
            )

            // A blank response parses as an empty object and yields no events.
            val obj = JSONObject(json.ifBlank { "{}" })
            val arr = obj.optJSONArray("events") ?: JSONArray()

            // The cursor starts at afterId and only moves up, so an empty or older batch returns
            // afterId. For example, afterId=10 with ids 12 and 11 gives 12.
            var maxId = afterId
            val list = buildList {
                for (i in 0 until arr.length()) {
                    // Entries that are not objects are skipped and do not advance the cursor.
                    val e = arr.optJSONObject(i) ?: continue

                    // A missing id reads as 0, so it never moves the cursor forward.
                    val id = e.optLong("id", 0L)
                    if (id > maxId) maxId = id

                    // A missing or blank type is treated as "ping".
                    val type = e.optString("type").ifBlank { "ping" }

                    // blocked:
                    // - если сервер прислал blocked — используем его
                    // - иначе выводим по type=block/unblock
                    // - иначе null
                    val blocked = when {
                        // An explicit "blocked" from the server wins over the type; a JSON null
                        // counts as absent, so the type decides.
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
                                json = e,
                                channelRaw = e.optString("channel", ""),
                            ),
                        ),
                    )
                }
            }

            maxId to list
        }
    }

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
                pathOnly = "api/devices/$userId/device-meta",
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

    suspend fun postEvent(
        userId: String,
        type: String,
        payloadJson: String,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // Invalid payload JSON is replaced with "{}" rather than failing the call.
            val normalizedPayload = try {
                if (payloadJson.isBlank()) "{}" else JSONObject(payloadJson).toString()
            } catch (_: Throwable) {
                null
            } ?: "{}"

            // 1) пробуем отправить сразу
            try {
                getJson(
                    pathOnly = "api/events/post",
                    "user_id" to userId,
                    "type" to type,
                    "payload" to normalizedPayload,
                )
                // On a successful send, return early so the event is not also queued.
                return@runCatching
            } catch (_: Throwable) {
                // дальше — best-effort queue
            }

            // 2) best-effort: кладём в очередь
            outboundQueue.enqueue(type = type, payloadJson = normalizedPayload)

            queuedTotal.incrementAndGet()
        }
    }

    suspend fun redeemAdTicket(userId: String, ticketId: String): Result<AdRedeem> = withContext(Dispatchers.IO) {
        runCatching {
            val json = getJson(
                pathOnly = "api/devices/$userId/ads/redeem",
                "ticket_id" to ticketId,
            )
            // A blank body throws here and returns a failure, unlike pollEvents.
            val obj = JSONObject(json)
            AdRedeem(
                grantedMillis = obj.optLong("granted_millis", 0L),
                alreadyRedeemed = obj.optBoolean("already_redeemed", false),
            )
        }
    }
}
