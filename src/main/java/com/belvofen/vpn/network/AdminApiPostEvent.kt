/*
 * Sends a device event through getJsonOrEnqueue, returning any thrown exception as a failed
 * Result.
 */
package com.belvofen.vpn.network

suspend fun AdminApi.postEvent(userId: String, eventType: String, detail: String): Result<Unit> = runCatching {
    // Equal events within one minute share a key; 125000 ms gives minute 2.
    val idem = "evt:$userId:$eventType:${detail.hashCode()}:${System.currentTimeMillis() / 60000}"
    val body = mapOf(
        "event_type" to eventType,
        "detail" to detail.take(1500),
    )
    getJsonOrEnqueue("event", "api/devices/$userId/events", body, idem)
}
