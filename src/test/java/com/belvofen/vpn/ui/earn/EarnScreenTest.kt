/*
 * Runs the earn screen against a class-wide stub server with real settings, credit, ads and admin
 * API objects, then checks both the screen and the server's hit counts. screen() builds a fresh
 * account and view model and must run first in every test, because the other helpers read userId.
 * One test follows an ad through its ticket and redeem requests to the credited hour. The others
 * cover a missing ad, the upsell on the fifth ad, and a premium grant that needs no ad.
 */
package com.belvofen.vpn.ui.earn

import android.app.Application
import android.content.pm.ApplicationInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.ads.AdsRepositoryImpl
import com.belvofen.vpn.ads.StubAdProvider
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.data.TimeCreditRepositoryImpl
import com.belvofen.vpn.domain.usecase.EarnTimeUseCase
import com.belvofen.vpn.domain.usecase.ObserveRemainingTimeUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.ObserveTimeHistoryUseCase
import com.belvofen.vpn.network.AdminApi_Factory
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.OutboundQueue
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.settings.SettingsRepositoryImpl
import com.belvofen.vpn.settings.store.MultiProcessStore
import com.belvofen.vpn.ui.AppResources as R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Earn screen against the stand-in server: ad -> ticket -> redeem -> credit, no ad, upsell, premium. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EarnScreenTest {
    @get:Rule val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A single store instance backs both the settings and the credit repository.
     */
    private val store = MultiProcessStore(app)
    private val settings = SettingsRepositoryImpl(store)
    private lateinit var userId: String
    private lateinit var earn: EarnTimeUseCase

    private fun screen(adAvailable: Boolean, premium: Boolean = false) {
        // Bootstraps the debug environment with the stub's base URL before any API object is
        // created.
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        // The stand-in ad provider serves ads only in a debuggable build: the test's own switch.
        app.applicationInfo.flags = if (adAvailable) ApplicationInfo.FLAG_DEBUGGABLE else 0
        // nanoTime makes each account id unique, so per-user hit counts start at zero in every
        // test even though the server lives for the whole class.
        userId = stub.createUser("VAIA-E" + System.nanoTime())
        runBlocking {
            settings.confirmUserId(userId)
            if (premium) settings.setPremiumUntilMillis(System.currentTimeMillis() + 86_400_000L)
        }
        val api = AdminApi_Factory.newInstance(okhttp3.OkHttpClient(), OutboundQueue(app), ClientUserAgent(app))
        val credit = TimeCreditRepositoryImpl(settings, store, api)
        // Every test starts with zero credit, which the no-credits assertions rely on.
        runBlocking { credit.setRemainingMillis(0) }
        earn = EarnTimeUseCase(AdsRepositoryImpl(StubAdProvider(app)), credit, settings)
        val vm = EarnViewModel_Factory.newInstance(
            app, ObserveRemainingTimeUseCase(credit), ObserveTimeHistoryUseCase(credit), ObserveSettingsUseCase(settings), earn,
        )
        rule.setContent { EarnScreen(onBack = {}, viewModel = vm) }
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls cond and idles the main looper for 200 ms each round so that posted work and
     * recomposition run. It fails with the awaited description after 15 seconds of wall time.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    private fun watchAd(n: Int) {
        rule.onNodeWithText(app.getString(R.string.earn_one_hour)).performClick()
        // n is the running total of redeem requests for this user, so callers pass 1, 2, 3 and so
        // on in order. A skipped or extra redeem means the count never equals n, and the wait
        // times out.
        waitFor("redeem $n") { stub.hits("api/devices/$userId/ads/redeem") == n }
    }

    @Test
    fun watchingAnAdRedeemsOneTicketAndCreditsAnHour() {
        screen(adAvailable = true)
        rule.onNodeWithText(app.getString(R.string.earn_no_credits)).assertExists()
        watchAd(1)
        // One hour of credit must appear both as the 01:00:00 balance and as the singular
        // hours_added message.
        waitFor("credit on screen") { shown("01:00:00") && shown(app.resources.getQuantityString(R.plurals.hours_added, 1, 1)) }
        assertEquals(1, stub.hits("api/devices/$userId/ads/ticket"))
        // After the redeem, the server's account record must hold exactly 3_600_000 ms, which is
        // one hour.
        assertEquals(3_600_000L, stub.account(userId)["remaining_millis"])
    }

    @Test
    fun withoutAnAdTheScreenSaysSoAndNothingIsCredited() {
        screen(adAvailable = false)
        rule.onNodeWithText(app.getString(R.string.earn_one_hour)).performClick()
        // Without an ad, the tap ends in the unavailable message, no redeem request is sent, and
        // the balance stays empty.
        waitFor("message") { shown(app.getString(R.string.error_ads_unavailable)) }
        assertEquals(0, stub.hits("api/devices/$userId/ads/redeem"))
        rule.onNodeWithText(app.getString(R.string.earn_no_credits)).assertExists()
    }

    @Test
    fun everyFifthAdShowsTheUpsell() {
        screen(adAvailable = true)
        // Four ads leave no upsell. The fifth ad, awaited through its fifth redeem, brings up the
        // upsell title.
        for (n in 1..4) watchAd(n)
        assertEquals(false, shown(app.getString(R.string.ads_upsell_title)))
        watchAd(5)
        waitFor("upsell") { shown(app.getString(R.string.ads_upsell_title)) }
    }

    @Test
    fun premiumGetsItsHourWithoutAnAd() {
        screen(adAvailable = false, premium = true)
        rule.onNodeWithText(app.getString(R.string.earn_premium_headline)).assertIsDisplayed()
        // Calls the use case directly with a null argument. Premium yields one hour and no upsell
        // without any ticket request, even though no ad was available.
        val outcome = runBlocking { earn(null) }.getOrThrow()
        assertEquals(3_600_000L, outcome.grantedMillis)
        assertEquals(false, outcome.showPremiumUpsell)
        assertEquals(0, stub.hits("api/devices/$userId/ads/ticket"))
    }

    companion object {
        /**
         * One stub server serves the whole class, and stub reads it through the rule on every
         * access.
         */
        @ClassRule @JvmField val server = StubServerRule()
        private val stub get() = server.stub
    }
}
