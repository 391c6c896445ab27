package com.belvofen.vpn.notifications

import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.domain.repository.SettingsRepository
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.CampaignMeta
import com.belvofen.vpn.settings.InboxStore
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * Push messaging: a new token goes to the admin API; a data message with the fields of a polled
 * event (type, id, msg_id, title, body, channel, block_reason, campaign_id, banner, deep_link) is
 * applied the way AccountSync.applyPushEvents applies one. Both callbacks run on the messaging
 * worker thread, so the work is done before they return.
 */
@AndroidEntryPoint
class VaiaFirebaseMessagingService : Hilt_VaiaFirebaseMessagingService() {

    @Inject lateinit var adminApi: AdminApi
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var inboxStore: InboxStore
    @Inject lateinit var remotePushPresenter: RemotePushPresenter

    override fun onNewToken(token: String) = runBlocking {
        // Before registration there is no user id; the token then goes with registerDevice.
        val uid = settingsRepository.getSettings().userId
        if (uid.isNotBlank()) {
            adminApi.updateFcmToken(uid, token).onFailure { DiagLogger.w(TAG, "token update failed", it) }
        }
    }

    override fun onMessageReceived(message: RemoteMessage): Unit = runBlocking {
        val d = message.data
        when (d["type"].orEmpty().ifBlank { "notify" }) {
            "block" -> settingsRepository.setAccountBlocked(
                true,
                d["block_reason"].orEmpty().ifBlank { settingsRepository.getSettings().blockReason },
            )
            "unblock" -> settingsRepository.setAccountBlocked(false, "")
            "notify", "announce" -> {
                val title = d["title"] ?: message.notification?.title.orEmpty()
                val body = d["body"] ?: message.notification?.body.orEmpty()
                val nid = d["msg_id"]?.toLongOrNull()?.takeIf { it > 0 } ?: d["id"]?.toLongOrNull()
                if (nid == null || (title.isBlank() && body.isBlank())) return@runBlocking
                val channel = d["channel"].orEmpty().ifBlank { "both" }
                val campaign = CampaignMeta.from(JSONObject(d as Map<*, *>), channel)
                inboxStore.upsertRemote(
                    id = nid, title = title.ifBlank { "VAIA" }, body = body, channel = channel, createdAt = "",
                    persist = true, campaignId = campaign.campaignId, banner = campaign.banner, deepLink = campaign.deepLink,
                )
                val s = settingsRepository.getSettings()
                if (RemotePushPresenter.wantsTray(channel.lowercase(Locale.ROOT)) && s.notificationsEnabled) {
                    remotePushPresenter.show(nid, title.ifBlank { "VAIA" }, body, campaign.campaignId, campaign.deepLink)
                }
                if (nid > s.lastAnnouncementId) settingsRepository.setLastAnnouncementId(nid)
            }
        }
    }

    private companion object {
        const val TAG = "VaiaPush"
    }
}
