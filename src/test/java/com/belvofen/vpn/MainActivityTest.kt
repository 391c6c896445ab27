package com.belvofen.vpn

import AndroidKeyStoreStub
import StubServer
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.ui.AppResources as R
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** MainActivity as the launcher starts it, against the stand-in server: first start, gates, intents. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app: VaiaApp = ApplicationProvider.getApplicationContext()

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
            assertTrue(uid in stub.userIds())
            tap(R.string.consent_checkbox)
            tap(R.string.consent_continue)
            AppScreen.waitFor(compose) { vm.gate.value != AppGate.Consent }
            assertEquals(1, stub.account(uid)["accepted_terms_version"])
            tap(R.string.telegram_prompt_skip)
            AppScreen.waitFor(compose) { vm.gate.value == AppGate.Ready }
            shows(R.string.nav_home)
        }
    }

    @Test
    fun blockedAccountLandsOnBlockedScreen() {
        val uid = AppScreen.launch(stub, compose).use { scenario ->
            AppScreen.settle(compose, scenario)
            AppScreen.viewModel(scenario).settings.value.userId
        }
        stub.setBlocked(uid, true, "abuse report")
        AppScreen.launch(stub, compose).use { scenario ->
            AppScreen.settle(compose, scenario)
            assertEquals(AppGate.Blocked, AppScreen.viewModel(scenario).gate.value)
            shows(R.string.account_blocked_title)
            compose.onNodeWithText("abuse report", substring = true).assertExists()
        }
    }

    @Test
    fun serverAskingForNewerVersionShowsForceUpdate() {
        stub.setForceUpdate(BuildConfig.VERSION_CODE + 1, true)
        try {
            AppScreen.launch(stub, compose).use { scenario ->
                AppScreen.settle(compose, scenario)
                assertEquals(AppGate.ForceUpdate, AppScreen.viewModel(scenario).gate.value)
                shows(R.string.force_update_title)
            }
        } finally {
            stub.setForceUpdate(0, false)
        }
    }

    @Test
    fun openEarnIntentOpensEarnScreen() {
        AppScreen.launch(stub, compose).use { scenario ->
            AppScreen.settle(compose, scenario)
            val vm = AppScreen.viewModel(scenario)
            runBlocking { vm.acceptConsent(BuildConfig.VERSION_NAME) }
            vm.dismissTelegramPrompt()
            AppScreen.waitFor(compose) { vm.gate.value == AppGate.Ready }
        }
        // As the premium reminder opens it.
        val open = Intent(app, MainActivity::class.java).putExtra("open_earn", true)
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch<MainActivity>(open).use { scenario ->
            AppScreen.settle(compose, scenario)
            shows(R.string.earn_history)
        }
    }

    companion object {
        private lateinit var stub: StubServer

        @BeforeClass @JvmStatic fun startStub() {
            AndroidKeyStoreStub.install()
            stub = StubServer.start(0, 0)
        }

        @AfterClass @JvmStatic fun stopStub() = stub.stop()
    }
}
