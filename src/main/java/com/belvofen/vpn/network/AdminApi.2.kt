package com.belvofen.vpn.network

import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

@Singleton
class AdminApi {

    /**
     * Volatile so callers on other threads see the latest token.
     */
    @Volatile private var deviceToken: String? = null

    suspend fun deleteAccount(userId: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // The response body is ignored. Success only means the request did not throw.
            getJson("api/devices/$userId/self/delete")
            Unit
        }
    }

    fun deviceTokenOrEmpty(): String? = deviceToken

    suspend fun fetchAccountStatus(userId: String): Result<AccountStatus> = withContext(Dispatchers.IO) {
        runCatching {
            val body = getJson("api/account/$userId")
            val o = JSONObject(body)
            // A blank value or the text "null" counts as no expiry date, so untilMillis falls back
            // to 0 instead of being parsed.
            val untilSec = o.optString("until", "").takeIf { it.isNotBlank() && !it.equals("null", true) }
            val untilMillis = untilSec?.let { parseIsoToEpoch(it) } ?: 0L
            // Missing fields default to false, 0 or "". A negative remaining_millis is clamped to
            // 0.
            AccountStatus(
                userId = o.optString("user_id", userId),
                isPremium = o.optBoolean("premium", false),
                premiumUntilMillis = untilMillis,
                blocked = o.optBoolean("blocked", false),
                blockReason = o.optString("block_reason", ""),
                consentRequired = o.optBoolean("consent_required", false),
                currentTermsVersion = o.optInt("terms_version", 0),
                currentPrivacyVersion = o.optInt("privacy_version", 0),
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
                // Looks under "announcements" first, then "items". If neither is present the
                // result is an empty list rather than a failure.
                o.optJSONArray("announcements") ?: o.optJSONArray("items") ?: JSONArray()
            }
            val out = mutableListOf<RemoteAnnouncement>()
            for (i in 0 until arr.length()) {
                // getJSONObject throws if an element is not an object, and runCatching then fails
                // the whole batch.
                val item = arr.getJSONObject(i)
                // A missing id becomes 0, and a blank or missing channel becomes "system".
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

}
