/*
 * Launches MainActivity on a VaiaApp against a StubServer that is started once for the class. It
 * passes the consent and Telegram gates, then checks the main shell. The first test follows the
 * bottom bar from Home to Settings and on into About, where the bar must disappear. The second
 * test, on a small screen, checks that Home's banner and speed tile end above the bar's top edge,
 * first without premium and then with it. Each launch runs inside a use block, so its scenario is
 * closed before the next one starts.
 */
package com.belvofen.vpn.ui.navigation

import AndroidKeyStoreStub
import StubServer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.AppGate
import com.belvofen.vpn.AppScreen
import com.belvofen.vpn.MainActivity
import com.belvofen.vpn.MainViewModel
import com.belvofen.vpn.VaiaApp
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.home.HomeViewModel
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app shell past the gates: the bottom bar switches to a tab route and leaves inner screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class)
class VaiaNavHostTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: VaiaApp = ApplicationProvider.getApplicationContext()

    private fun text(id: Int) = compose.onNodeWithText(app.getString(id))
    /**
     * Matches only nodes with the Tab role, so a tab's label is told apart from the same text
     * elsewhere on screen.
     */
    private fun tab(id: Int) =
        compose.onNode(hasText(app.getString(id)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))

    // The clock moves only in AppScreen.waitFor, so taps go straight to the click action (no scroll or touch).
    private fun SemanticsNodeInteraction.click() = performSemanticsAction(SemanticsActions.OnClick)

    /** Past the first start's gates, on Home. */
    private fun passGates(scenario: ActivityScenario<MainActivity>): MainViewModel {
        val vm = AppScreen.viewModel(scenario)
        AppScreen.settle(compose, scenario)
        text(R.string.consent_checkbox).click()
        text(R.string.consent_continue).click()
        // Leaving consent leads to the Telegram prompt; once that is skipped, the gate must reach
        // Ready.
        AppScreen.waitFor(compose) { vm.gate.value != AppGate.Consent }
        text(R.string.telegram_prompt_skip).click()
        AppScreen.waitFor(compose) { vm.gate.value == AppGate.Ready }
        return vm
    }

    /**
     * Passes when the node's bottom edge is at or above the Home tab's top edge, both measured in
     * root coordinates; the Home tab must exist.
     */
    private fun assertAboveTheBar(node: SemanticsNodeInteraction) =
        assertTrue(node.getBoundsInRoot().bottom <= tab(R.string.nav_home).getBoundsInRoot().top)

    @Test
    fun bottomBarSwitchesToATabRoute() {
        AppScreen.launch(stub, compose).use { scenario ->
            passGates(scenario)
            tab(R.string.nav_home).assertIsSelected()

            tab(R.string.nav_settings).click()
            // A condition that is true at once still runs waitFor, which is what advances the
            // clock so the navigation can finish.
            AppScreen.waitFor(compose) { true }
            tab(R.string.nav_settings).assertIsSelected()
            text(R.string.settings_general).assertExists()

            // An inner screen (About, pushed from Settings) shows no bottom bar.
            text(R.string.settings_about).click()
            AppScreen.waitFor(compose) { true }
            text(R.string.about_title).assertExists()
            // With the Home tab gone, the whole bar is gone.
            tab(R.string.nav_home).assertDoesNotExist()
        }
    }

    /** Home, as the other tabs, leaves the bar's room free: its banner and its metric tiles show above it. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun homeKeepsItsBannerAndMetricTilesAboveTheBar() {
        // The user id is carried out of the first launch, so the second launch runs on the same
        // account after premium is set.
        val userId = AppScreen.launch(stub, compose).use { scenario ->
            val vm = passGates(scenario)
            // Unpaid, the planet's connect tap answers with the banner.
            scenario.onActivity { ViewModelProvider(it)[HomeViewModel::class.java].onConnectToggle(it) }
            AppScreen.waitFor(compose) { true }
            assertAboveTheBar(text(R.string.error_subscription_required))
            vm.settings.value.userId
        }
        // Premium ends 3,600,000 ms, one hour, from now, so the relaunch sees a paid account.
        stub.setPremiumUntil(userId, System.currentTimeMillis() + 3_600_000L)
        AppScreen.launch(stub, compose).use { scenario ->
            AppScreen.settle(compose, scenario)
            assertAboveTheBar(text(R.string.home_speed))
        }
    }

    companion object {
        private lateinit var stub: StubServer

        @BeforeClass @JvmStatic fun startStub() {
            // Installed once, before the server starts and before any test runs.
            AndroidKeyStoreStub.install()
            stub = StubServer.start(0, 0)
        }

        @AfterClass @JvmStatic fun stopStub() = stub.stop()
    }
}
