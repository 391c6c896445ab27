package com.belvofen.vpn.account

import android.content.Context
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.security.SecretBox
import com.belvofen.vpn.network.RemoteAnnouncement
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Stores the sealed token; falls back to the plain value when sealing fails.
private fun AccountSync.persistDeviceToken(token: String) {
    val tok = token.trim()
    // Blank input is ignored, so a previously stored token stays.
    if (tok.isBlank()) return
    val box = SecretBox.forApp(context)
    val enc = box.seal(tok, "vaia_device/device_api_token") ?: tok
    context.getSharedPreferences("vaia_device", Context.MODE_PRIVATE)
        .edit()
        .putString("device_api_token", enc)
        .apply()
    adminApi.setDeviceToken(tok)
}

/**
 * Stable sort, so equal ids keep their input order.
 */
private fun AccountSync.sortAnnouncements(items: List<RemoteAnnouncement>): List<RemoteAnnouncement> =
    items.sortedBy { it.id }

private suspend fun AccountSync.fetchBootstrapData(
    effectiveUserId: String?,
    notify: Boolean,
    redeemingLink: Boolean,
) = coroutineScope {
    // The three fetches run concurrently, and the scope returns only after all finish. A server
    // refresh failure comes back as a Result and is only logged, so it doesn't cancel the other
    // fetches.
    val docsJob = async { prefetchDocuments() }
    val inboxJob = async { syncInbox(effectiveUserId, notify) }
    val serversJob = async {
        profileRepository.refreshFromSubscription(redeemingLink).also { result ->
            result.exceptionOrNull()?.let { e ->
                DiagLogger.w("AccountSync", "servers fetch failed", e)
            }
        }
    }
    docsJob.join()
    inboxJob.await()
    serversJob.await()
}

private suspend fun AccountSync.applyPushEventFetches(
    id: String?,
    notify: Boolean,
    refreshSubscription: Boolean,
) = coroutineScope {
    val inboxJob = async { syncInbox(id, notify) }
    val serversJob = async {
        if (!refreshSubscription) return@async
        // Always passes true, the same flag bootstrap passes as redeemingLink.
        val e = profileRepository.refreshFromSubscription(true).exceptionOrNull()
        if (e != null) {
            DiagLogger.w("AccountSync", "push servers failed", e)
        }
    }
    inboxJob.join()
    serversJob.await()
}
