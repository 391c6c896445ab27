/*
 * Feeds RemoteMessage data maps straight into the messaging service's callbacks and checks where
 * each one ends up: the inbox store, the notification tray, the settings, or the stub server's
 * account record. Each test instance builds the service through Robolectric, so its injected
 * settings repository and inbox store are the app's own. The test reads results back through the
 * service's fields.
 */
package com.belvofen.vpn.notifications

import StubServer
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.VaiaApp
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The messaging service in the started app: a pushed message reaches the inbox and the tray; a new token reaches the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class)
class VaiaFirebaseMessagingServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    // Created as Android creates it: Hilt injects the app's singletons in onCreate.
    private val service = Robolectric.buildService(VaiaFirebaseMessagingService::class.java).create().get()
    private val tray = shadowOf(context.getSystemService(NotificationManager::class.java))

    /**
     * push builds a message that has only data fields, which is the shape the service's typed
     * payloads arrive in.
     */
    private fun push(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data.toMap()).build())

    /**
     * getSettings suspends, so the helper blocks until it has a snapshot.
     */
    private fun settings() = runBlocking { service.settingsRepository.getSettings() }

    @Test
    fun messageLandsInInboxAndTray() {
        // The channel both sends the message to the inbox and the tray. campaign_id and deep_link
        // travel into the notification's open intent.
        push("type" to "notify", "msg_id" to "501", "title" to "Sale", "body" to "Premium -50%",
            "channel" to "both", "campaign_id" to "7", "deep_link" to "premium")

        assertEquals("Premium -50%", service.inboxStore.find(501)?.body)
        val posted = tray.allNotifications.single { it.channelId == RemotePushPresenter.CHANNEL_ID }
        assertEquals("Sale", posted.extras.getString(Notification.EXTRA_TITLE))
        val open = shadowOf(posted.contentIntent).savedIntent
        // The tap intent carries campaign 7 and the inbox item id, which equals msg_id 501.
        assertEquals(7L, open.getLongExtra(RemotePushPresenter.EXTRA_CAMPAIGN_ID, 0))
        assertEquals(501L, open.getLongExtra(RemotePushPresenter.EXTRA_INBOX_ITEM_ID, 0))
        // Handling the message also moves lastAnnouncementId up to its msg_id.
        assertEquals(501L, settings().lastAnnouncementId)

        // The same message again is not posted twice; an in-app message only goes to the inbox.
        push("type" to "notify", "msg_id" to "501", "title" to "Sale", "body" to "Premium -50%")
        push("type" to "notify", "msg_id" to "502", "title" to "Note", "body" to "In the app", "channel" to "inapp")
        // There is still only one notice on the channel: the repeated 501 was dropped, and 502,
        // sent with inapp, went only to the inbox.
        assertEquals(1, tray.allNotifications.count { it.channelId == RemotePushPresenter.CHANNEL_ID })
        // Inbox items are listed newest id first, so 502 comes before 501.
        assertEquals(listOf(502L, 501L), service.inboxStore.items.value.map { it.id })
    }

    @Test
    fun blockAndUnblockMessages() {
        // A block message sets accountBlocked and stores block_reason. An unblock message clears
        // the flag.
        push("type" to "block", "block_reason" to "abuse")
        assertTrue(settings().accountBlocked)
        assertEquals("abuse", settings().blockReason)
        push("type" to "unblock")
        assertFalse(settings().accountBlocked)
    }

    @Test
    fun newTokenReachesServer() {
        // The config is pointed at the stub and the user id confirmed before onNewToken, because
        // the token is sent for the confirmed account.
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        val uid = stub.createUser("VAIA-TOKEN1")
        runBlocking { service.settingsRepository.confirmUserId(uid) }
        service.onNewToken("fcm-token-42")
        // The account record already holds the token right after onNewToken returns, with no
        // waiting in between.
        assertEquals("fcm-token-42", stub.account(uid)["fcm_token"])
    }

    /**
     * The stub runs for the whole class, but only newTokenReachesServer talks to it.
     */
    companion object {
        private lateinit var stub: StubServer

        @BeforeClass @JvmStatic
        fun startStub() {
            stub = StubServer.start(0, 0)
        }

        @AfterClass @JvmStatic
        fun stopStub() = stub.stop()
    }
}
