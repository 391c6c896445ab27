/*
 * Runs AccountSync against a StubServer shared by every test in the class. A bootstrap registers
 * the device and fills settings, runtime config, the inbox and the legal cache. Polled events are
 * then applied as the foreground poller applies them. Server state set through the stub (a user,
 * an inbox message, a block flag, an extra server) reaches the app only through the next sync or
 * poll. Since the server outlives each test, its hits and calls are compared relatively or for the
 * latest call.
 */
package com.belvofen.vpn.account

import StubServer
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.network.LegalCache
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AccountSync against the stand-in server: the launch sync and polled push events. */
@RunWith(RobolectricTestRunner::class)
class AccountSyncTest {
    private lateinit var app: AppSingletons

    @Before
    fun setUp() {
        // Each test builds fresh singletons, which also points RuntimeConfig at this stub again.
        app = AppSingletons(ApplicationProvider.getApplicationContext(), stub)
    }

    /** Registers (or re-registers) through a bootstrap; returns the confirmed user id. */
    private fun bootstrap(): String = runBlocking {
        app.accountSync.bootstrapAndSync("1.0.3")
        // The !! fails the test here if the bootstrap left no confirmed user id.
        app.settings.accountUserId(0L)!!
    }

    /** Polls the events after [cursor] as the foreground poller does and applies them. */
    private fun applyPolled(uid: String, cursor: Long, subscriptionChanged: Boolean): Long = runBlocking {
        // getOrThrow turns a failed poll into a test failure; the returned cursor lets callers
        // chain polls so each sees only newer events.
        val (next, events) = app.adminApi.pollEvents(uid, cursor).getOrThrow()
        app.accountSync.applyPushEvents("1.0.3", events, subscriptionChanged)
        next
    }

    @Test
    fun bootstrapRegistersDeviceAndStoresAccountConfigAndInbox() = runBlocking {
        val uid = app.settings.ensureUserId()
        stub.createUser(uid)
        val msg = stub.addInboxMessage(uid, "Welcome", "Hello from the operator", "both", 0, "")

        assertEquals(uid, bootstrap())

        // last() picks this test's registration among the calls the shared stub has recorded.
        assertEquals(uid, stub.calls("api/devices/register").last()["user_id"])
        val s = app.settings.getSettings()
        assertTrue(s.consentRequired)
        assertEquals(1, s.serverTermsVersion)
        assertFalse(s.isPremiumActive)
        assertEquals(1500L, RuntimeConfig.remote.pollIntervalMs)
        assertEquals(listOf(msg), app.inbox.items.value.map { it.id })
        assertNotNull(LegalCache.get(app.context, "terms"))
        assertEquals(1, stub.hits("api/devices/$uid/device-meta"))
        // The server catalog is refreshed with the launch sync.
        assertTrue(stub.hits("api/account/$uid/subscription") >= 1)
    }

    @Test
    fun blockEventBlocksAndUnblockEventClears() {
        val uid = bootstrap()
        // The poll from cursor 0 drains what is already queued, so the next poll sees only the
        // block event.
        var cursor = applyPolled(uid, 0, false)

        stub.setBlocked(uid, true, "abuse")
        cursor = applyPolled(uid, cursor, false)
        val blocked = runBlocking { app.settings.getSettings() }
        assertTrue(blocked.accountBlocked)
        assertEquals("abuse", blocked.blockReason)

        stub.setBlocked(uid, false, "")
        applyPolled(uid, cursor, false)
        assertFalse(runBlocking { app.settings.getSettings() }.accountBlocked)
    }

    @Test
    fun subscriptionEventRefreshesServerCatalog() {
        val uid = bootstrap()
        val cursor = applyPolled(uid, 0, false)
        val before = stub.hits("api/account/$uid/subscription")
        // Polling from the same cursor with subscriptionChanged false costs no subscription fetch.
        applyPolled(uid, cursor, false)
        assertEquals(before, stub.hits("api/account/$uid/subscription"))

        stub.addServer("Extra", "reality", stub.httpsPort())
        // The same poll with true costs exactly one fetch: before + 1.
        applyPolled(uid, cursor, true)
        assertEquals(before + 1, stub.hits("api/account/$uid/subscription"))
    }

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
