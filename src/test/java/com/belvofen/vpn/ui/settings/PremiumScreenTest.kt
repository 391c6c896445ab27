/*
 * Renders PremiumScreen with a PremiumViewModel built over a ScreensGraph on a StubServer, after
 * giving the account ten days of premium. It checks the active status at once, then waits for the
 * plans to arrive from the server. Next it switches to the second device tier. Last it taps renew,
 * which on this account shows the prompt to link first.
 */
package com.belvofen.vpn.ui.settings

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.ui.AppResources as R
import kotlinx.coroutines.runBlocking
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Premium screen: the account's status and the plans the stand-in server sells, per device tier. */
@RunWith(RobolectricTestRunner::class)
class PremiumScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun listsServerPlansPerTierAndTheAccountStatus() {
        val graph = ScreensGraph(rule.activity.applicationContext, stub)
        // 86,400,000 ms is one day, so premium runs ten days from now.
        runBlocking { graph.settings.setPremiumUntilMillis(System.currentTimeMillis() + 86_400_000L * 10) }
        val vm = PremiumViewModel(ObserveSettingsUseCase(graph.settings), graph.adminApi)
        rule.setContent { PremiumScreen(onBack = {}, viewModel = vm) }
        val res = rule.activity.resources
        rule.onNodeWithText(res.getString(R.string.premium_status_active)).assertExists()

        val month = res.getQuantityString(R.plurals.premium_months, 1, 1)
        // Plans load over the network, so the one-month plan is waited for before any prices are
        // checked.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(month)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(res.getString(R.string.premium_price, "199")).assertExists()

        // The second tier: five devices for a year.
        rule.onNodeWithText("${res.getString(R.string.premium_devices_tab)} · 5").performScrollTo().performClick()
        rule.onNodeWithText(res.getQuantityString(R.plurals.premium_months, 12, 12)).assertExists()
        rule.onNodeWithText(res.getString(R.string.premium_price, "1490")).assertExists()

        // Renewing needs a Telegram-linked app first.
        rule.onNodeWithText(res.getString(R.string.premium_renew_cta_devices)).performScrollTo().performClick()
        rule.onNodeWithText(res.getString(R.string.premium_link_first_title)).assertExists()
    }

    companion object {
        @ClassRule @JvmField val server = StubServerRule()
        val stub get() = server.stub
    }
}
