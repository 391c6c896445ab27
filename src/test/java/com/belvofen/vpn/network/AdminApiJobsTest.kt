/*
 * Exercises each AdminApi job against the stub server: client config, inbox and announcements,
 * subscription links with parsing, and the retry-then-queue path for failed calls. setUp builds a
 * fresh API and outbound queue before every test. The stub lives for the whole class through
 * StubServerRule, so stub settings and accounts carry over between tests unless a test resets
 * them.
 */
package com.belvofen.vpn.network

import StubServer
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.ClientConfigValidator
import com.belvofen.vpn.core.config.RemoteClientConfig
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.network.di.NetworkModule_ProvideOkHttpClientFactory
import com.belvofen.vpn.network.di.NetworkModule_ProvideOutboundQueueFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The admin API jobs, through AdminApi as the Hilt component builds it, against stubs/StubServer. */
@RunWith(RobolectricTestRunner::class)
class AdminApiJobsTest {
    private lateinit var context: Context
    private lateinit var queue: OutboundQueue
    private lateinit var api: AdminApi

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        // The admin base is a setting, as the app's start sets it.
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        // The test keeps its own reference to the queue it hands to the API, so it can read the
        // queue's size after failed calls.
        queue = NetworkModule_ProvideOutboundQueueFactory.provideOutboundQueue(context)
        api = AdminApi_Factory.newInstance(
            NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(context), queue, ClientUserAgent(context),
        )
    }

    /**
     * register has the stub register a new device and returns the user id the stub assigns. Each
     * test that needs an account starts with it.
     */
    private suspend fun register(): String =
        api.registerDevice(userId = "", appVersion = "1.0.3", locale = "ru").getOrThrow().userId

    @Test
    fun clientConfigFetchedAndValidated() = runBlocking {
        // Maintenance is switched on at the stub so the config carries it. The test switches it
        // off again at the end because the stub is shared across tests.
        stub.setMaintenance(true, "works")
        val cfg = api.fetchClientConfig().getOrThrow()
        assertTrue(cfg.maintenance)
        assertEquals("works", cfg.message)
        // The stub's config lists its own HTTPS base as the only admin API base.
        assertEquals(listOf(stub.httpsBase()), cfg.adminApiBases)
        assertEquals(true, cfg.flags["ads_enabled"])
        // The fetched fields are copied into a RemoteClientConfig, so the app's own validator must
        // accept what the stub serves. Its reason is shown as the message if it refuses.
        val checked = ClientConfigValidator.validate(
            RemoteClientConfig(
                configVersion = cfg.configVersion, pollIntervalMs = cfg.pollIntervalMs,
                pollIntervalBlockedMs = cfg.pollIntervalBlockedMs, rewardMillis = cfg.rewardMillis,
                maxFreeMillis = cfg.maxFreeMillis, adminApiBases = cfg.adminApiBases, ruDirectDomains = cfg.ruDirectDomains,
            ),
        )
        assertTrue(checked.reason, checked.ok)
        stub.setMaintenance(false, "")
    }

    @Test
    fun inboxCampaignAndAnnouncementsFetched() = runBlocking {
        val uid = register()
        stub.addInboxMessage(uid, "Hello", "Body", "inapp", 7L, "premium")
        val ann = stub.addAnnouncement("News", "Text", "system")
        // Reading from id 0 returns every inbox message of the account. The single one must carry
        // campaign 7, deep link premium and banner set.
        val inbox = api.fetchInbox(uid, 0L).getOrThrow()
        assertEquals(CampaignMeta(campaignId = 7L, banner = true, deepLink = "premium"), inbox.single().campaign)
        // Fetching after ann - 1 makes the new announcement the first id past the cursor, so it
        // must be in the result.
        assertTrue(api.fetchAnnouncements(ann - 1).getOrThrow().any { it.id == ann && it.title == "News" })
    }

    @Test
    fun subscriptionFetchedAndParsed() = runBlocking {
        val uid = register()
        val gateway = SubscriptionGateway_Factory.newInstance(context, SubscriptionParser_Factory.newInstance())
        // An unpaid account: the link is not live and the gateway says "expired".
        val unpaid = (api.fetchSubscriptionLink(uid) as SubscriptionLinkResult.Ok).link
        assertFalse(unpaid.isLive)
        assertEquals(SubscriptionGateway.Result.Expired, gateway.fetch(unpaid.url!!))

        // One hour credited at the stub makes the same account's link live.
        stub.creditTime(uid, 3_600_000L)
        val link = (api.fetchSubscriptionLink(uid) as SubscriptionLinkResult.Ok).link
        assertTrue(link.isLive)
        val ok = gateway.fetch(link.url!!) as SubscriptionGateway.Result.Ok
        // The subscription holds a Reality profile and a Hysteria2 profile, in that order, both on
        // the loopback address with ids prefixed r_.
        assertEquals(listOf(ProtocolType.VLESS_REALITY, ProtocolType.HYSTERIA2), ok.profiles.map { it.protocol })
        assertEquals(listOf("Reality local", "Hysteria2 local"), ok.profiles.map { it.name })
        assertTrue(ok.profiles.all { it.serverAddress == "127.0.0.1" && it.id.startsWith("r_") })
        // expireMillis comes from the parsed subscription and lies in the future once the credit
        // is in.
        assertTrue(ok.expireMillis > System.currentTimeMillis())
        // A device token of another device is refused.
        api.setDeviceToken("not-this-device")
        // setDeviceToken changes the token the API sends, so the stub answers with TokenRejected
        // instead of Ok.
        assertEquals(SubscriptionLinkResult.TokenRejected, api.fetchSubscriptionLink(uid))
    }

    @Test
    fun failedCallQueuedAndFlushedOnce() = runBlocking {
        val uid = register()
        val path = "api/devices/$uid/session/end"
        // Each failing call is one request plus three retries (503 is retried).
        stub.failNext("$uid/session/end", 8, 503)
        // Eight failures cover both calls: 2 × (1 request + 3 retries) = 8. Each call uses up its
        // retries and is queued, and getOrThrow does not throw, so a queued call still returns
        // success. The two identical calls leave one entry in the queue.
        repeat(2) {
            api.sessionEnd(uid, "s1", 10, 20, 30, 40, "user", "1.0.3", false, null, null, null).getOrThrow()
        }
        assertEquals(8, stub.hits(path))
        assertEquals(1, queue.size())
        // The first flush sends that one entry, which succeeds because the eight failures are used
        // up. The second flush finds nothing. The hit count goes from 8 to 9.
        assertEquals(1, api.flushOutboundQueue())
        assertEquals(0, api.flushOutboundQueue())
        assertEquals(9, stub.hits(path))
        assertEquals(0, queue.size())
        // The flushed request keeps the original body, so disconnect_reason is still user.
        assertEquals("user", stub.calls(path).last()["disconnect_reason"])
    }

    companion object {
        @ClassRule @JvmField val server = StubServerRule()
        val stub get() = server.stub
    }
}
