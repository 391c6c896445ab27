package com.belvofen.vpn.network

import com.belvofen.vpn.core.diag.DiagLogger
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Suspending device registration, campaign-open, ad-ticket and session-end
// calls. Each runs its network work on the IO dispatcher and returns a Result.
@Singleton
class AdminApi {

    suspend fun registerDevice(
        userId: String,
        appVersion: String,
        locale: String,
        androidId: String? = null,
        fcmToken: String? = null,
        remainingMillis: Long? = null,
        linkToken: String? = null,
    ): Result<DeviceRegisterResult> = withContext(Dispatchers.IO) {
        return@withContext try {
            val body = JSONObject().apply {
                put("user_id", userId)
                put("app_version", appVersion)
                put("locale", locale)
                // Null optional fields are left out of the body entirely rather than sent as JSON
                // null.
                if (androidId != null) put("android_id", androidId)
                if (fcmToken != null) put("fcm_token", fcmToken)
                remainingMillis?.let { put("remaining_millis", it) }
                if (linkToken != null) put("link_token", linkToken)
            }
            val raw = postJson("api/devices/register", body)
            // A response that is not a JSON object throws here and becomes a failure Result.
            val json = JSONObject(raw)
            // The server may answer with a different user_id; adopt it unless blank.
            val resolvedUserId = json.optString("user_id", userId)
                .takeIf { it.isNotBlank() } ?: userId
            // Persist the issued bearer token before returning.
            val issuedToken = json.optString("device_token", "").trim()
            // A blank token leaves the stored token untouched, but the result still carries the
            // empty string.
            if (issuedToken.isNotBlank()) setDeviceToken(issuedToken)
            val linked = json.optBoolean("linked", false)
            Result.success(DeviceRegisterResult(resolvedUserId, issuedToken, linked))
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    suspend fun reportCampaignOpened(
        userId: String,
        campaignId: Long,
        source: String,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // The response body is ignored, so only a thrown error counts as failure.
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
            // optString without a default yields an empty string when ticket_id is absent, so the
            // ticket can carry a blank id.
            val ticketId = json.optString("ticket_id")
            // A missing reward_millis defaults to 60 * 60_000 ms = 3,600,000 ms, which is one
            // hour.
            val rewardMillis = json.optLong("reward_millis", 60 * 60_000L)
            Result.success(AdTicket(ticketId, rewardMillis))
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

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
            val query = buildMap(8) {
                put("session_id", sessionId)
                put("rx_bytes", rxBytes.toString())
                put("tx_bytes", txBytes.toString())
                put("peak_bps", peakBps.toString())
                put("ping_ms", pingMs.toString())
                // The disconnect reason is capped at 64 characters and the profile name at 80
                // before they go into the query.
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
            // Success is returned whether the call was sent now or queued for later.
            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

}
