/*
 * Robolectric UI tests that drive MainActivity through Compose against one in-process StubServer.
 * They check which gate the view model reaches and which screen text appears. Each test opens the
 * activity with AppScreen.launch, sometimes with a deep-link, push or extra-bearing intent. It
 * then waits on view-model state or stub hit counts and asserts on strings from the app's
 * resources. The stub is started once for the whole class, so users, events and server switches
 * changed by one test stay visible to the tests after it.
 */
package com.belvofen.vpn

import AndroidKeyStoreStub
import StubServer
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.notifications.RemotePushPresenter
import com.belvofen.vpn.notifications.VaiaFirebaseMessagingService
import com.belvofen.vpn.ui.AppResources as R
import com.google.firebase.messaging.RemoteMessage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** MainActivity as the launcher starts it, against the stand-in server: first start, gates, intents. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class)
class MainActivityTest {
    /**
     * An empty rule starts no activity itself, so the activity under test comes only from
     * AppScreen.launch in each test.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app: VaiaApp = ApplicationProvider.getApplicationContext()

    /**
     * Fails the test unless some node shows exactly the text of that string resource, resolved
     * through the app context.
     */
    private fun shows(id: Int) = compose.onNodeWithText(app.getString(id)).assertExists()

    /** A tap through the node's click action: the small test window leaves some buttons below the fold. */
    private fun tap(id: Int) {
        compose.onNodeWithText(app.getString(id)).performSemanticsAction(SemanticsActions.OnClick)
        AppScreen.rest(compose)
    }

    @Test
    fun firstStartWalksSplashSyncConsentTelegramPromptHome() {
        AppScreen.launch(stub, compose).use { scenario ->
            val vm = AppScreen.viewModel(scenario)
            shows(R.string.splash_starting)
            AppScreen.settle(compose, scenario)
            assertEquals(SyncUiStatus.Ok, vm.syncStatus.value)
            val uid = vm.settings.value.userId
            // Registration on the stub puts the user into its user map, so an id the app did not
            // get from this stub fails here.
            assertTrue(uid in stub.userIds())
            tap(R.string.consent_checkbox)
            tap(R.string.consent_continue)
            AppScreen.waitFor(compose) { vm.gate.value != AppGate.Consent }
            // This is 1 because the stub publishes its terms at version 1, and its consent
            // endpoint keeps the higher of the stored and sent versions.
            assertEquals(1, stub.account(uid)["accepted_terms_version"])
            tap(R.string.telegram_prompt_skip)
            AppScreen.waitFor(compose) { vm.gate.value == AppGate.Ready }
            shows(R.string.nav_home)
        }
    }

    @Test
    fun blockedAccountLandsOnBlockedScreenAndCheckAgainReachesHomeOnceUnblocked() {
        // Reaching home first makes the account exist on the stub, so only the next launch meets
        // the block.
        val uid = AppScreen.startToHome(stub, compose)
        stub.setBlocked(uid, true, "abuse report")
        AppScreen.launch(stub, compose).use { scenario ->
            AppScreen.settle(compose, scenario)
            val vm = AppScreen.viewModel(scenario)
            assertEquals(AppGate.Blocked, vm.gate.value)
            shows(R.string.account_blocked_title)
            compose.onNodeWithText("abuse report", substring = true).assertExists()
            // The event feed stays down from here on, so only the check can bring the lifted block.
            stub.failNext("api/events/poll", 1_000, 503)
            stub.setBlocked(uid, false, "")
            tap(R.string.account_blocked_check)
            AppScreen.waitFor(compose) { vm.gate.value == AppGate.Ready }
            assertEquals(AppGate.Ready, vm.gate.value)
            shows(R.string.nav_home)
        }
    }

    @Test
    fun serverAskingForNewerVersionShowsForceUpdateAndCheckAgainReachesHomeOnceLifted() {
        AppScreen.startToHome(stub, compose)
        // One above the installed version code, so the client config's minimum is above the
        // running build.
        stub.setForceUpdate(BuildConfig.VERSION_CODE + 1, true)
        try {
            AppScreen.launch(stub, compose).use { scenario ->
                AppScreen.settle(compose, scenario)
                val vm = AppScreen.viewModel(scenario)
                assertEquals(AppGate.ForceUpdate, vm.gate.value)
                shows(R.string.force_update_title)
                stub.setForceUpdate(0, false)
                tap(R.string.force_update_retry)
                AppScreen.waitFor(compose) { vm.gate.value == AppGate.Ready }
                assertEquals(AppGate.Ready, vm.gate.value)
                shows(R.string.nav_home)
            }
        } finally {
            // Reset again here because the stub is shared: if an assertion above fails, later
            // tests would otherwise start behind the force-update gate.
            stub.setForceUpdate(0, false)
        }
    }

    @Test
    fun linkTokenTheServerKnowsShowsLinkedNoticeAndAnUnknownOneTheStaleNotice() {
        // The stub gives this username to a registration that carries the token, then drops the
        // token, so it links only once; "link-unknown" is never added.
        stub.addLinkToken("link-known", "vaia_user")
        fun openedWithLink(token: String, notice: Int) =
            AppScreen.launch(stub, compose, Intent(Intent.ACTION_VIEW, Uri.parse("vaia://link?token=$token"))).use { scenario ->
                val vm = AppScreen.viewModel(scenario)
                AppScreen.waitFor(compose) { vm.linkNotice.value != null }
                shows(notice)
            }
        openedWithLink("link-known", R.string.link_ok_title)
        openedWithLink("link-unknown", R.string.link_stale_title)
    }

    @Test
    fun pushNotificationOpensInboxAndReportsCampaignOpened() {
        val uid = AppScreen.startToHome(stub, compose)
        // The opened report later carries campaign 7 in its path; the stub also queues a notify
        // event for this user.
        val id = stub.addInboxMessage(uid, "Sale", "Premium -50%", "both", 7, "")
        // The push the server sends for that message, handed to the app's messaging service as the host hands it.
        Robolectric.buildService(VaiaFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com").setData(
                mapOf("type" to "notify", "msg_id" to "$id", "title" to "Sale", "body" to "Premium -50%", "channel" to "both", "campaign_id" to "7"),
            ).build(),
        )
        // `single` fails unless exactly one posted notification is on the remote push channel.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.channelId == RemotePushPresenter.CHANNEL_ID }
        // The user taps the notification: its PendingIntent starts the app.
        AppScreen.launch(stub, compose, shadowOf(posted.contentIntent).savedIntent).use { scenario ->
            AppScreen.settle(compose, scenario)
            // The stub counts a hit before routing, so this waits only for the request to arrive,
            // not for its answer.
            AppScreen.waitFor(compose) { stub.hits("api/campaigns/7/opened") > 0 }
            shows(R.string.inbox_title)
            compose.onNodeWithText("Premium -50%").assertExists()
            // The stub stores each request's query parameters and JSON fields as strings. Exactly
            // one report must exist, from this user and with source "push".
            assertEquals(listOf(uid to "push"), stub.calls("api/campaigns/7/opened").map { it["user_id"] to it["source"] })
        }
    }

    @Test
    fun openEarnIntentOpensEarnScreen() {
        AppScreen.startToHome(stub, compose)
        // As the premium reminder opens it.
        AppScreen.launch(stub, compose, Intent(app, MainActivity::class.java).putExtra("open_earn", true)).use { scenario ->
            AppScreen.settle(compose, scenario)
            shows(R.string.earn_history)
        }
    }

    companion object {
        private lateinit var stub: StubServer

        @BeforeClass @JvmStatic fun startStub() {
            AndroidKeyStoreStub.install()
            // Port 0 lets the system pick free ports for both the HTTP and HTTPS listeners.
            stub = StubServer.start(0, 0)
        }

        @AfterClass @JvmStatic fun stopStub() = stub.stop()
    }
}
