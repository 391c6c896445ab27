package com.belvofen.vpn.ui.home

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
import com.belvofen.vpn.ads.AdsRepositoryImpl
import com.belvofen.vpn.ads.StubAdProvider
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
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
import com.belvofen.vpn.vpn.VpnControllerImpl
import com.belvofen.vpn.vpn.VpnTestApp
import com.belvofen.vpn.vpn.ipc.VpnStateBus
import com.belvofen.vpn.vpn.service.VaiaVpnService
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/** Connect and disconnect from Home: VPN permission, then the service (vpn stand-ins), as the nav host wires it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VpnTestApp::class, shadows = [ShadowVpnServiceBuilder::class], qualifiers = "w411dp-h891dp")
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, for the stand-in server's https in this JVM
class HomeConnectTest {
    @get:Rule val rule = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<VpnTestApp>()
    private var service: ServiceController<VaiaVpnService>? = null
    private var startId = 0
    private var dbg: () -> String = { "" }

    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Runs the app as Android would: service starts delivered, main looper and frames advanced. */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; session ${dbg()}" }
            while (true) {
                val intent: Intent = shadowOf(app).nextStartedService ?: break
                val controller = service ?: Robolectric.buildService(VaiaVpnService::class.java, intent).create().also { service = it }
                controller.withIntent(intent).startCommand(0, ++startId)
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }

    @Test
    fun connectAsksPermissionThenConnectsAndDisconnectReturnsToIdle() {
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        app.applicationInfo.nativeLibraryDir = File(app.filesDir.parentFile, "lib").path
        StubXray.install(
            File(app.applicationInfo.nativeLibraryDir),
            "1.1.1.1:443=127.0.0.1:${stub.httpsPort()},cp.cloudflare.com:80=127.0.0.1:${internet.address.port}",
        )
        val user = stub.createUser("VAIA-HC1")
        stub.setPremiumUntil(user, System.currentTimeMillis() + 3_600_000L)
        val server = runBlocking {
            app.settings.confirmUserId(user)
            app.adminApi.submitConsent(user, 1, 1, "1.0.3").getOrThrow()
            app.profiles.refreshFromSubscription(force = true).getOrThrow()
            app.timeCredit.setRemainingMillis(3_600_000L)
            app.profiles.getSelectedProfile().name
        }
        val vpn = VpnControllerImpl(app, app.settings, app.timeCredit, VpnStateBus(app))
        val vm = HomeViewModel_Factory.newInstance(
            app, ObserveSessionUseCase(vpn), ObserveSettingsUseCase(app.settings), ObserveRemainingTimeUseCase(app.timeCredit),
            GetProfilesUseCase(app.profiles), ConnectVpnUseCase(vpn, app.timeCredit, app.settings), DisconnectVpnUseCase(vpn),
            PrepareVpnUseCase(vpn), ShowInterstitialUseCase(AdsRepositoryImpl(StubAdProvider(app)), app.settings),
            ConnectionStatsCollector(), app.adminApi, app.settings, app.profiles,
        )
        // No VPN permission yet; the nav host's launcher answers the system dialog with OK.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        var asked = 0
        dbg = { vm.uiState.value.session.toString() }
        rule.mainClock.autoAdvance = false
        rule.setContent {
            HomeScreen(
                onOpenServers = {}, onOpenPremium = {}, onOpenSettings = {}, onOpenStats = {}, viewModel = vm,
                onVpnPermissionNeeded = {
                    asked++
                    // The dialog's result reaches the nav host's launcher later, on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        ShadowVpnService.setPrepareResult(null)
                        vm.onVpnPermissionGranted(app)
                    }
                },
                inboxViewModel = InboxViewModel(InboxStore(app), app.settings, app.adminApi),
            )
        }
        waitFor("connect button") { shown(app.getString(R.string.btn_connect)) }
        rule.onNodeWithText(app.getString(R.string.btn_connect)).performClick()

        var overlay = false
        waitFor("connected") {
            overlay = overlay || shown(app.getString(R.string.home_overlay_title))
            shown(app.getString(R.string.home_vpn_on)) && shown(server)
        }
        assertEquals(1, asked)
        assertTrue("connecting overlay shown", overlay)
        assertTrue(app.processManager.isXrayAlive())

        waitFor("overlay gone") { !shown(app.getString(R.string.home_overlay_title)) }
        rule.onNodeWithText(app.getString(R.string.btn_disconnect)).performClick()
        waitFor("idle") { shown(app.getString(R.string.home_vpn_off)) && shown(app.getString(R.string.btn_connect)) }
        assertTrue(!app.processManager.isXrayAlive())
        service?.destroy()
        app.processManager.stopAll()
    }

    companion object {
        private lateinit var stub: StubServer
        private lateinit var internet: HttpServer

        @BeforeClass @JvmStatic fun start() {
            stub = StubServer.start(0, 0)
            internet = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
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
