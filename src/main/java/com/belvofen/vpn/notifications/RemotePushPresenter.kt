package com.belvofen.vpn.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.belvofen.vpn.R
import com.belvofen.vpn.settings.InboxStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Posts operator messages (inbox pushes) and the "app updated" notice to the system tray, on the
 * same channel AccountSync uses for announcements. Tapping a message opens MainActivity with the
 * campaign and inbox ids (EXTRA_*), which MainActivity hands to MainViewModel.openFromPush.
 */
@Singleton
class RemotePushPresenter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val inboxStore: InboxStore,
) {
    private val manager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun ensureChannel() {
        val channel = NotificationChannel(CHANNEL_ID, "Новости VAIA", NotificationManager.IMPORTANCE_HIGH)
            .apply { description = "Рассылки и сообщения от оператора" }
        manager.createNotificationChannel(channel)
    }

    /** Posts one inbox message; a message already posted once (same id) is not posted again. */
    fun show(notificationId: Long, title: String, body: String, pushId: Long = 0, deepLink: String = "") {
        val open = launchIntent() ?: return
        if (!manager.areNotificationsEnabled() || !inboxStore.claimNotification(notificationId)) return
        open.putExtra(EXTRA_CAMPAIGN_ID, pushId)
            .putExtra(EXTRA_INBOX_ITEM_ID, notificationId)
            .putExtra(EXTRA_DEEP_LINK, deepLink)
        post(notificationId.toInt(), title, body, open)
    }

    fun showAppUpdated(version: String) {
        val open = launchIntent() ?: return
        post(APP_UPDATED_ID, context.getString(R.string.app_updated_title), context.getString(R.string.app_updated_body, version), open)
    }

    private fun launchIntent(): Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)

    private fun post(id: Int, title: String, body: String, open: Intent) {
        ensureChannel()
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pi = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_vaia)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }

    companion object {
        const val CHANNEL_ID = "vaia_announcements"
        const val EXTRA_CAMPAIGN_ID = "push_campaign_id"
        const val EXTRA_INBOX_ITEM_ID = "push_inbox_item_id"
        const val EXTRA_DEEP_LINK = "push_deep_link"
        private const val APP_UPDATED_ID = 9200

        /** "inapp" messages stay in the inbox; "both", "system", blank and others go to the tray too. */
        fun wantsTray(channel: String): Boolean = channel != "inapp"
    }
}
