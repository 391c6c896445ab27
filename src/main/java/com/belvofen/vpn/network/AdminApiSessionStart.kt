/*
 * Reports a session start for a user through getJsonOrEnqueue, returning thrown exceptions as a
 * failed Result.
 */
package com.belvofen.vpn.network

import com.belvofen.vpn.core.diag.DiagLogger

suspend fun AdminApi.sessionStart(
    sessionId: String,
    profileId: String?,
    profileName: String?,
    host: String?,
    appVersion: String,
    premium: Boolean,
    userId: String,
): Result<Unit> = runCatching {
    // Null profile id, name or host become empty strings, which the filter drops, so those keys
    // are left out of the query.
    val body = mapOf(
        "session_id" to sessionId,
        "profile_id" to (profileId ?: ""),
        "profile_name" to (profileName?.take(80) ?: ""),
        "host" to (host ?: ""),
        "app_version" to appVersion,
        "premium" to if (premium) "1" else "0",
    ).filterValues { it.isNotBlank() || it == "0" || it == "1" } // keep premium flag
    val queued = getJsonOrEnqueue(
        kind = "session_start",
        path = "api/devices/$userId/session/start",
        query = body,
        idempotencyKey = "start:$sessionId",
    )
    if (!queued) DiagLogger.i("AdminApi", "session start queued $sessionId")
}
