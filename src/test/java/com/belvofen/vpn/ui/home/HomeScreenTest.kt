/*
 * Builds Home by hand from real repositories, a VPN controller and the admin API, all aimed at a
 * class-wide stub server, and checks what an account sees before any connect. home() must run
 * first in each test. It creates a unique account, gives it premium on the server when asked,
 * refreshes the subscription and sets the content. waitFor then advances the main looper and the
 * frozen Compose clock together until a condition holds.
 */
package com.belvofen.vpn.ui.home

import android.app.Application
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.ads.AdsRepositoryImpl
import com.belvofen.vpn.ads.StubAdProvider
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.util.TimeFormatter
import com.belvofen.vpn.data.ProfileRepositoryImpl
import com.belvofen.vpn.data.TimeCreditRepositoryImpl
import com.belvofen.vpn.domain.usecase.ConnectVpnUseCase
import com.belvofen.vpn.domain.usecase.DisconnectVpnUseCase
import com.belvofen.vpn.domain.usecase.GetProfilesUseCase
import com.belvofen.vpn.domain.usecase.ObserveRemainingTimeUseCase
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.PrepareVpnUseCase
import com.belvofen.vpn.domain.usecase.ShowInterstitialUseCase
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.AdminApi_Factory
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.OutboundQueue
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.network.SubscriptionGateway
import com.belvofen.vpn.network.SubscriptionParser
import com.belvofen.vpn.settings.InboxStore
import com.belvofen.vpn.settings.SettingsRepositoryImpl
import com.belvofen.vpn.settings.store.MultiProcessStore
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.inbox.InboxViewModel
import com.belvofen.vpn.vpn.VpnControllerImpl
import com.belvofen.vpn.vpn.ipc.VpnStateBus
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Home as the nav host shows it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class HomeScreenTest {
    @get:Rule val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * One store instance backs settings, credit and profiles alike.
     */
    private val store = MultiProcessStore(app)
    private val settings = SettingsRepositoryImpl(store)
    private lateinit var api: AdminApi
    private lateinit var userId: String

    /** An account at the stand-in server, its subscription read, and Home on screen. */
    private fun home(premiumForMillis: Long) {
        // Bootstraps the debug config with the stub's base URL before the API client is created.
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        userId = stub.createUser("VAIA-H" + System.nanoTime())
        // Premium is set on the server only. remainingTimeCountsDown later reads
        // premiumUntilMillis from local settings, so the setup calls below must carry it over.
        if (premiumForMillis > 0) stub.setPremiumUntil(userId, System.currentTimeMillis() + premiumForMillis)
        api = AdminApi_Factory.newInstance(okhttp3.OkHttpClient(), OutboundQueue(app), ClientUserAgent(app))
        val credit = TimeCreditRepositoryImpl(settings, store, api)
        val profiles = ProfileRepositoryImpl(api, SubscriptionGateway(app, SubscriptionParser()), settings, store)
        val vpn = VpnControllerImpl(app, settings, credit, VpnStateBus(app))
        runBlocking {
            settings.confirmUserId(userId)
            // Local credit starts at zero in every test.
            credit.setRemainingMillis(0)
            // The refresh result is not checked here, so a failed refresh would show up only in
            // the screen assertions.
            profiles.refreshFromSubscription(force = true)
        }
        val vm = HomeViewModel_Factory.newInstance(
            app, ObserveSessionUseCase(vpn), ObserveSettingsUseCase(settings), ObserveRemainingTimeUseCase(credit),
            GetProfilesUseCase(profiles), ConnectVpnUseCase(vpn, credit, settings), DisconnectVpnUseCase(vpn),
            PrepareVpnUseCase(vpn), ShowInterstitialUseCase(AdsRepositoryImpl(StubAdProvider(app)), settings),
            ConnectionStatsCollector(), api, settings, profiles,
        )
        // The planet animates every frame: the test drives the clock itself.
        rule.mainClock.autoAdvance = false
        rule.setContent {
            HomeScreen(
                onOpenServers = {}, onOpenPremium = {}, onOpenSettings = {}, onOpenStats = {}, viewModel = vm,
                inboxViewModel = InboxViewModel(InboxStore(app), settings, api),
            )
        }
    }

    /**
     * Exact whole-text match, unlike the substring match used in HomeConnectTest.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Each round runs posted main-thread work and moves the Compose clock by 100 ms, since
            // autoAdvance is off. The loop fails after 15 s of wall time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(10)
        }
    }

    @Test
    fun unpaidAccountSeesTheSubscriptionCardInsteadOfConnect() {
        home(premiumForMillis = 0)
        waitFor("subscription card") { shown(app.getString(R.string.home_sub_inactive_title)) }
        rule.onNodeWithText(app.getString(R.string.home_sub_choose_plan)).assertIsDisplayed()
        rule.onNodeWithText(app.getString(R.string.earn_one_hour)).assertIsDisplayed()
        // An unpaid account must have no node with the connect label at all.
        assertTrue(rule.onAllNodesWithText(app.getString(R.string.btn_connect)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun remainingTimeCountsDown() {
        // Forty minutes of premium gives a countdown whose text is expected to change within the
        // five seconds run below.
        home(premiumForMillis = 40 * 60_000L)
        val until = runBlocking { settings.getSettings() }.premiumUntilMillis
        // The expected label is TimeFormatter applied to the stored end time minus the current
        // time, computed just before polling starts.
        val first = TimeFormatter.formatRemaining(until - System.currentTimeMillis())
        waitFor("countdown $first") { shown(first) }
        // Runs five seconds of main-looper time so the countdown ticks. The second expected label
        // is then taken from the wall clock.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val later = TimeFormatter.formatRemaining(until - System.currentTimeMillis())
        waitFor("countdown $later") { shown(later) }
        // A premium account sees the connect button instead of the subscription card.
        rule.onNodeWithText(app.getString(R.string.btn_connect)).assertIsDisplayed()
    }

    companion object {
        /**
         * One stub server serves the whole class, and stub reads it through the rule.
         */
        @ClassRule @JvmField val server = StubServerRule()
        private val stub get() = server.stub
    }
}
