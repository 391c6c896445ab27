/*
 * Runs each VPN service job through real start commands. The app's static starters queue service
 * intents on the shadow application, deliverStarts hands them to the one service built in setUp,
 * and awaitUi reads only what VpnStateBus hears. setUp must configure RuntimeConfig, the native
 * library directory and StubXray before the service is created. Each test creates its account
 * through the service's injected repositories before connecting. Waits sleep in real time while
 * idling the main looper, because the service's work runs on other threads and reports back
 * through broadcasts.
 */
package com.belvofen.vpn.vpn

import AndroidKeyStoreStub
import ShadowVpnServiceBuilder
import StubServer
import StubXray
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.VaiaApp
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.ui.navigation.VpnControllerEntryPoint
import com.belvofen.vpn.vpn.ipc.VpnStateBus
import com.belvofen.vpn.vpn.service.VaiaVpnService
import com.sun.net.httpserver.HttpServer
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowVpnService

/**
 * The VPN service's jobs, started as Android starts it (the intents the app sends, delivered to the
 * service), through the stand-ins: proxy core (stubs/StubXray), hev JNI (stubs/hev-socks5-tunnel-stub.c),
 * TUN (ShadowVpnServiceBuilder), the admin API and subscription (StubServer), all on 127.0.0.1.
 * The app is VaiaApp; Hilt injects the service from its graph, whose singletons the test reads
 * through the service's injected fields.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class, shadows = [ShadowVpnServiceBuilder::class])
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, for the stand-in server's https in this JVM
class VpnServiceJobsTest {
    private val app = ApplicationProvider.getApplicationContext<VaiaApp>()
    private lateinit var service: ServiceController<VaiaVpnService>
    /**
     * Read through the controller on every use, so it is always the service created in setUp.
     */
    private val vpn get() = service.get()
    /**
     * Rises with each delivered intent, since every onStartCommand gets a new start id.
     */
    private var startId = 0

    /** The UI process's view of the session: it only hears the service's broadcasts. */
    private val ui = VpnStateBus(app)

    @Before
    fun setUp() = runBlocking {
        // The service's API and subscription calls go to the stub server on 127.0.0.1.
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        // Moves the native library directory under the app's data folder, so StubXray can install
        // into it.
        app.applicationInfo.nativeLibraryDir = File(app.filesDir.parentFile, "lib").path
        // The mapping sends each target the core dials to a local port: the first to the stub's
        // HTTPS port, the second to the generate_204 server started in the companion.
        StubXray.install(
            File(app.applicationInfo.nativeLibraryDir),
            "1.1.1.1:443=127.0.0.1:${stub.httpsPort()},cp.cloudflare.com:80=127.0.0.1:${internet.address.port}",
        )
        // The user has granted the VPN permission (VpnService.prepare answers null).
        ShadowVpnService.setPrepareResult(null)
        // Listens before the service exists, so no state broadcast is missed.
        ui.startObserving()
        // The service as Android creates it in the :vpn process; the app's start intents reach it.
        service = Robolectric.buildService(VaiaVpnService::class.java).create()
    }

    @After
    fun tearDown() {
        service.destroy()
        // Stops any core and tunnel left running, even after a failed test, so the next test
        // starts with none alive.
        vpn.processManager.stopAll()
    }

    /** A linked account whose subscription was fetched; [paidMillis] > 0 buys premium that long. */
    private fun account(paidMillis: Long, creditMillis: Long) = runBlocking {
        // users is shared across the class, so every test gets its own user id.
        val user = stub.createUser("VAIA-V${++users}")
        if (paidMillis > 0) stub.setPremiumUntil(user, System.currentTimeMillis() + paidMillis)
        vpn.settingsRepository.confirmUserId(user)
        // force = true fetches the subscription now; getOrThrow fails the test here rather than
        // later at connect.
        vpn.profileRepository.refreshFromSubscription(force = true).getOrThrow()
        vpn.timeCreditRepository.setRemainingMillis(creditMillis)
    }

    /** Delivers the service intents the app started (startForegroundService / startService). */
    private fun deliverStarts() {
        // Pops queued starts one by one until none remain, including starts queued while an
        // earlier one was handled.
        while (true) {
            val intent: Intent = shadowOf(app).nextStartedService ?: return
            service.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /**
     * Each pass delivers pending starts and runs the main looper so broadcasts reach ui, then
     * tests the predicate; the 50 ms sleep lets the other threads advance. On timeout the last
     * state goes into the error to show where it stalled.
     */
    private fun awaitUi(what: String, timeoutMs: Long = 30_000, predicate: (VpnSessionState) -> Boolean): VpnSessionState {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            deliverStarts()
            shadowOf(Looper.getMainLooper()).idle()
            if (predicate(ui.state.value)) return ui.state.value
            Thread.sleep(50)
        }
        throw AssertionError("$what; last state ${ui.state.value}")
    }

    private fun connect(): VpnSessionState {
        VaiaVpnService.startConnect(app, null)
        return awaitUi("connected") { it.connectionState == ConnectionState.CONNECTED }
    }

    @Test
    fun connectReachesConnectedWithTheCoreAndTheTunnelRunning() {
        account(paidMillis = 3_600_000, creditMillis = 3_600_000)
        val session = connect()
        assertEquals("127.0.0.1", session.serverAddress)
        assertTrue(session.connectedAtMillis > 0)
        assertTrue(vpn.processManager.isXrayAlive() && vpn.processManager.isHevAlive())
    }

    @Test
    fun unpaidAccountWithoutTimeIsRefused() {
        account(paidMillis = 0, creditMillis = 0)
        VaiaVpnService.startConnect(app, null)
        // From DISCONNECTED the state machine keeps the state; the refusal travels as its message.
        val refusal = app.getString(ResourceIds.string.error_subscription_required_vpn)
        val state = awaitUi("refused") { it.errorMessage == refusal }
        assertEquals(ConnectionState.DISCONNECTED, state.connectionState)
        assertFalse(vpn.processManager.isXrayAlive())
        // isStoppedBySelf shows the service stopped itself after the refusal.
        assertTrue(shadowOf(vpn).isStoppedBySelf)
    }

    @Test
    fun reconnectKeepsTheSession() {
        account(paidMillis = 3_600_000, creditMillis = 3_600_000)
        val first = connect()
        // Tunnels established so far; an unchanged value after the reconnect shows no new one was
        // built.
        val tunnels = ShadowVpnServiceBuilder.established
        // The UI's reconnect (the controller the nav host gets) waits for a CONNECTED state stamped after it began.
        val controller = EntryPointAccessors.fromApplication(app, VpnControllerEntryPoint::class.java).vpnController()
        // Runs on an IO thread because reconnect suspends until the new CONNECTED state arrives,
        // and that needs this thread to keep delivering starts and idling the looper.
        val reconnect = GlobalScope.async(Dispatchers.IO) { controller.reconnect(null) }
        awaitUi("reconnected", 60_000) { reconnect.isCompleted }
        runBlocking { reconnect.await().getOrThrow() }
        val second = ui.state.value
        assertEquals(ConnectionState.CONNECTED, second.connectionState)
        assertEquals(first.profileId, second.profileId)
        // A later connectedAtMillis shows this CONNECTED state is new and not the first
        // connection's.
        assertTrue(second.connectedAtMillis > first.connectedAtMillis)
        // Full tunnel: tun0 and the tunnel thread stay, only the core restarts.
        assertEquals(tunnels, ShadowVpnServiceBuilder.established)
        assertTrue(vpn.processManager.isHevAlive())
    }

    @Test
    fun connectAfterAFailedOneWaitsForItsOwnOutcome() {
        account(paidMillis = 3_600_000, creditMillis = 3_600_000)
        val controller = EntryPointAccessors.fromApplication(app, VpnControllerEntryPoint::class.java).vpnController()
        val libs = File(app.applicationInfo.nativeLibraryDir)
        // The core reaches no probe target (a closed port), so the attempt ends in ERROR.
        StubXray.install(libs, "1.1.1.1:443=127.0.0.1:1,cp.cloudflare.com:80=127.0.0.1:1")
        VaiaVpnService.startConnect(app, null)
        awaitUi("failed", 60_000) { it.connectionState == ConnectionState.ERROR }
        // Restores the working mapping, so the retry can succeed.
        StubXray.install(libs, "1.1.1.1:443=127.0.0.1:${stub.httpsPort()},cp.cloudflare.com:80=127.0.0.1:${internet.address.port}")
        // The controller's connect must wait for this attempt's own result, not return at once on
        // the ERROR left by the failed attempt.
        val retry = GlobalScope.async(Dispatchers.IO) { controller.connect(null) }
        awaitUi("retried", 60_000) { retry.isCompleted }
        runBlocking { retry.await().getOrThrow() }
        assertEquals(ConnectionState.CONNECTED, ui.state.value.connectionState)
    }

    @Test
    fun timerDisconnectsWhenTimeRunsOut() {
        // Premium but no time credit: the timer ends the session by itself after it connects.
        account(paidMillis = 3_600_000, creditMillis = 0)
        connect()
        awaitUi("auto-disconnected") { it.connectionState == ConnectionState.DISCONNECTED }
        assertFalse(vpn.processManager.isXrayAlive())
    }

    @Test
    fun bootStartsAConnectOnlyWhenItsConditionsHold() {
        account(paidMillis = 3_600_000, creditMillis = 3_600_000)
        // Start-on-boot is off, so boot starts nothing.
        assertNull(boot())
        runBlocking { vpn.settingsRepository.setStartOnBoot(true) }
        // A non-null prepare result means the VPN permission is not granted, so boot still starts
        // nothing.
        ShadowVpnService.setPrepareResult(Intent())
        assertNull(boot())
        ShadowVpnService.setPrepareResult(null)
        assertEquals("com.belvofen.vpn.action.CONNECT", boot()?.action)
    }

    /** Sends BOOT_COMPLETED; returns the service start it led to, if any within 2 s. */
    private fun boot(): Intent? {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // 40 rounds of 50 ms give the 2 s limit.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedService?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    companion object {
        private lateinit var stub: StubServer
        private lateinit var internet: HttpServer
        private var users = 0

        @BeforeClass @JvmStatic
        fun start() {
            // The device keystore stand-in must be there before the app seals anything.
            AndroidKeyStoreStub.install()
            stub = StubServer.start(0, 0)
            // The connectivity probe's target (cp.cloudflare.com/generate_204 on a device).
            internet = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                // Length -1 tells HttpServer the 204 has no body.
                createContext("/generate_204") { it.sendResponseHeaders(204, -1); it.close() }
                start()
            }
        }

        @AfterClass @JvmStatic
        fun stop() {
            // Both servers are shared by every test, so they stop once after the class.
            stub.stop()
            internet.stop(0)
        }
    }
}
