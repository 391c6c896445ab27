/*
 * Drives a real connect and disconnect from Home with VaiaApp's own dependency graph, a
 * Robolectric-built VPN service, a stub xray and two local servers. waitFor plays the system's
 * part: it delivers each queued service start to the service controller, idles the main looper and
 * advances the Compose clock, which the tests freeze. setUp creates the xray stub and the service
 * before every test, and tearDown stops whatever processes the service launched. The tests cover
 * the permission round trip, connect, disconnect, a cancel made before authorization answers, and
 * auto-connect at launch.
 */
package com.belvofen.vpn.ui.home

import AndroidKeyStoreStub
import ShadowVpnServiceBuilder
import StubServer
import StubXray
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.AppScreen
import com.belvofen.vpn.VaiaApp
import com.belvofen.vpn.core.chaos.ChaosMode
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.usecase.ConnectVpnUseCase
import com.belvofen.vpn.domain.usecase.DisconnectVpnUseCase
import com.belvofen.vpn.domain.usecase.GetProfilesUseCase
import com.belvofen.vpn.domain.usecase.ObserveRemainingTimeUseCase
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.PrepareVpnUseCase
import com.belvofen.vpn.domain.usecase.ShowInterstitialUseCase
import com.belvofen.vpn.settings.InboxStore
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.inbox.InboxViewModel
import com.belvofen.vpn.ui.navigation.VpnControllerEntryPoint
import com.belvofen.vpn.vpn.service.VaiaVpnService
import com.sun.net.httpserver.HttpServer
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/**
 * Connect and disconnect from Home: VPN permission, then the service (vpn stand-ins), as the nav host
 * wires it; and auto-connect as the launcher starts the app (AppScreen). The app is VaiaApp; Home's view
 * model gets the singletons of its graph.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class, shadows = [ShadowVpnServiceBuilder::class], qualifiers = "w411dp-h891dp")
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, for the stand-in server's https in this JVM
class HomeConnectTest {
    @get:Rule val rule = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<VaiaApp>()
    private lateinit var service: ServiceController<VaiaVpnService>
    /**
     * Start ids handed to the service increase by one per delivered start, beginning at 1.
     */
    private var startId = 0
    /**
     * Adds detail to timeout messages; the first test replaces it with a dump of the view model's
     * session.
     */
    private var dbg: () -> String = { "" }

    /**
     * Substring match, so a label still counts when it is part of a longer text node.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Runs the app as Android would: service starts delivered, main looper and frames advanced. */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; session ${dbg()}" }
            while (true) {
                // Drains, in order, every service start the app has queued since the last round,
                // so a start requested by the controller reaches the service as it would on a
                // device.
                val intent: Intent = shadowOf(app).nextStartedService ?: break
                service.withIntent(intent).startCommand(0, ++startId)
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // With autoAdvance off, frames and animations move only through these manual 100 ms
            // steps.
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }

    @Before
    fun setUp() {
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        // Gives the app a native library directory under its data directory and points
        // StubXray.install at it.
        app.applicationInfo.nativeLibraryDir = File(app.filesDir.parentFile, "lib").path
        // The second argument pairs two remote host:port addresses with local ones: the stub's
        // HTTPS port and the local internet server.
        StubXray.install(
            File(app.applicationInfo.nativeLibraryDir),
            "1.1.1.1:443=127.0.0.1:${stub.httpsPort()},cp.cloudflare.com:80=127.0.0.1:${internet.address.port}",
        )
        // The service as Android creates it in the :vpn process; Hilt injects it from the app's graph.
        service = Robolectric.buildService(VaiaVpnService::class.java).create()
    }

    @After
    fun tearDown() {
        service.destroy()
        // The process manager is also stopped, so a launched xray does not carry over into the
        // next test.
        service.get().processManager.stopAll()
    }

    @Test
    fun connectAsksPermissionThenConnectsAndDisconnectReturnsToIdle() {
        val svc = service.get()
        // The repositories come from the created service, so the test's setup and the running
        // service use the same instances.
        val settings = svc.settingsRepository
        val timeCredit = svc.timeCreditRepository
        val profiles = svc.profileRepository
        val user = stub.createUser("VAIA-HC1")
        stub.setPremiumUntil(user, System.currentTimeMillis() + 3_600_000L)
        // Consent is submitted and the subscription refreshed before credit is set. The selected
        // profile's name is kept so it can be matched on the connected screen.
        val server = runBlocking {
            settings.confirmUserId(user)
            app.adminApi.submitConsent(user, 1, 1, "1.0.3").getOrThrow()
            profiles.refreshFromSubscription(force = true).getOrThrow()
            timeCredit.setRemainingMillis(3_600_000L)
            profiles.getSelectedProfile()!!.name
        }
        // Takes the VPN controller from the app's Hilt graph through VpnControllerEntryPoint.
        val vpn = EntryPointAccessors.fromApplication(app, VpnControllerEntryPoint::class.java).vpnController()
        val vm = HomeViewModel_Factory.newInstance(
            app, ObserveSessionUseCase(vpn), ObserveSettingsUseCase(settings), ObserveRemainingTimeUseCase(timeCredit),
            GetProfilesUseCase(profiles), ConnectVpnUseCase(vpn, timeCredit, settings), DisconnectVpnUseCase(vpn),
            PrepareVpnUseCase(vpn), ShowInterstitialUseCase(app.adsRepository, settings),
            svc.statsCollector, app.adminApi, settings, profiles,
        )
        // No VPN permission yet; the nav host's launcher answers the system dialog with OK.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        // asked counts permission requests, and the whole connect is expected to ask exactly once.
        var asked = 0
        dbg = { vm.uiState.value.session.toString() }
        // Frames advance only through waitFor, so continuous animations cannot stop the test from
        // going idle.
        rule.mainClock.autoAdvance = false
        rule.setContent {
            HomeScreen(
                onOpenServers = {}, onOpenPremium = {}, onOpenSettings = {}, onOpenStats = {}, viewModel = vm,
                onVpnPermissionNeeded = {
                    asked++
                    // The dialog's result reaches the nav host's launcher later, on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        // Clearing the prepare result first lets later permission checks pass. The
                        // grant is then reported to the view model, as an accepted dialog would
                        // do.
                        ShadowVpnService.setPrepareResult(null)
                        vm.onVpnPermissionGranted(app)
                    }
                },
                inboxViewModel = InboxViewModel(InboxStore(app), settings, app.adminApi),
            )
        }
        waitFor("connect button") { shown(app.getString(R.string.btn_connect)) }
        rule.onNodeWithText(app.getString(R.string.btn_connect)).performClick()

        var overlay = false
        waitFor("connected") {
            // The connecting overlay may be gone by the final check, so a sighting is latched
            // across polling rounds.
            overlay = overlay || shown(app.getString(R.string.home_overlay_title))
            shown(app.getString(R.string.home_vpn_on)) && shown(server)
        }
        assertEquals(1, asked)
        assertTrue("connecting overlay shown", overlay)
        // A connected state must come with a live xray process started by the service.
        assertTrue(svc.processManager.isXrayAlive())

        waitFor("overlay gone") { !shown(app.getString(R.string.home_overlay_title)) }
        rule.onNodeWithText(app.getString(R.string.btn_disconnect)).performClick()
        waitFor("idle") { shown(app.getString(R.string.home_vpn_off)) && shown(app.getString(R.string.btn_connect)) }
        assertTrue(!svc.processManager.isXrayAlive())

        // Cancel while the attempt still waits on its authorization: the answer that comes later starts nothing.
        val authorized = stub.hits("api/vpn/authorize")
        // slowMs holds this attempt back long enough that Cancel is tapped while authorization is
        // still pending. The delay is removed right after the tap.
        ChaosMode.slowMs = 2_000
        rule.onNodeWithText(app.getString(R.string.btn_connect)).performClick()
        waitFor("overlay") { shown(app.getString(R.string.home_cancel)) }
        rule.onNodeWithText(app.getString(R.string.home_cancel)).performClick()
        ChaosMode.slowMs = 0
        // Waits for the delayed authorize request to reach the server, counted against the total
        // recorded before this connect.
        waitFor("authorize answered") { stub.hits("api/vpn/authorize") > authorized }
        // For three seconds after that answer, every poll asserts that the session never moves to
        // CONNECTING or CONNECTED.
        val quiet = System.currentTimeMillis() + 3_000
        waitFor("quiet after the answer") {
            val state = vm.uiState.value.session.connectionState
            assertTrue("$state", state != ConnectionState.CONNECTING && state != ConnectionState.CONNECTED)
            System.currentTimeMillis() > quiet
        }
        // The late answer must leave Home idle, with no xray running.
        assertTrue(shown(app.getString(R.string.btn_connect)) && !svc.processManager.isXrayAlive())
    }

    @Test
    fun autoConnectWithPremiumAndPermissionConnectsByItselfWhenTheAppStarts() {
        // startToHome returns the user id that the server-side premium grant below applies to.
        val uid = AppScreen.startToHome(stub, rule)
        stub.setPremiumUntil(uid, System.currentTimeMillis() + 3_600_000L)
        // A start whose sync brings the premium.
        AppScreen.launch(stub, rule).use { AppScreen.settle(rule, it) }
        // Auto-connect is switched on only after the premium has synced, so the final launch has
        // premium, permission and the setting all in place.
        runBlocking { service.get().settingsRepository.setAutoConnect(true) }
        // The user gave the VPN permission before (VpnService.prepare answers null).
        ShadowVpnService.setPrepareResult(null)
        // The final launch must connect with nothing tapped and leave xray running.
        AppScreen.launch(stub, rule).use {
            waitFor("connected by itself") { shown(app.getString(R.string.home_vpn_on)) }
            assertTrue(service.get().processManager.isXrayAlive())
        }
    }

    companion object {
        /**
         * Both servers are shared by every test in the class and are stopped in stop().
         */
        private lateinit var stub: StubServer
        private lateinit var internet: HttpServer

        @BeforeClass @JvmStatic fun start() {
            // The device keystore stand-in must be there before the app seals anything.
            AndroidKeyStoreStub.install()
            stub = StubServer.start(0, 0)
            internet = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                // The internet server answers /generate_204 with status 204 and no body, as the -1
                // length requests.
                createContext("/generate_204") { it.sendResponseHeaders(204, -1); it.close() }
                start()
            }
        }

        @AfterClass @JvmStatic fun stop() {
            stub.stop()
            internet.stop(0)
        }
    }
}
