/*
 * Drives the settings hub and the General screen as Compose UI tests on Robolectric, over a
 * ScreensGraph built from the application context and the class-wide stub server. Each test takes
 * a SettingsViewModel from the graph and shows the screen wrapped so the nested update row finds
 * its view model in the composition. It then taps rows and dialog buttons by their localized text
 * and polls the persisted AppSettings until the change lands. The writes finish asynchronously, so
 * checks go through waitFor rather than asserting right after a tap.
 */
package com.belvofen.vpn.ui.settings

import AndroidKeyStoreStub
import androidx.activity.ComponentActivity
import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.belvofen.vpn.core.locale.LocalePrefs
import com.belvofen.vpn.core.util.SpeedFormatter
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.ui.AppResources as R
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings hub and the General screen, with SettingsViewModel built as the Hilt component builds it. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Lazy so the graph is built only after the rule has launched the activity, whose application
     * context it needs; JUnit makes a new instance per test, so each test gets its own graph.
     */
    private val graph by lazy { ScreensGraph(rule.activity.applicationContext, stub) }
    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    /**
     * Reads what the repository actually stored, not the view model's state, so a check proves
     * persistence.
     */
    private fun stored(): AppSettings = runBlocking { graph.settings.getSettings() }
    /**
     * Polls check for up to 10 seconds; waitUntil fails the test with a timeout if it never turns
     * true.
     */
    private fun waitFor(check: () -> Boolean) = rule.waitUntil(10_000) { check() }
    /**
     * Scrolls the row into view before clicking, since it may lie below the visible part of the
     * screen.
     */
    private fun tapRow(id: Int) = rule.onNodeWithText(text(id)).performScrollTo().performClick()
    /**
     * onNode needs exactly one match, so the search is limited to nodes inside a dialog; a label
     * also shown on the screen behind it is then not matched twice.
     */
    private fun tapInDialog(label: String) = rule.onNode(hasText(label) and hasAnyAncestor(isDialog())).performClick()

    /** Shows [content] with the nested update row's view model supplied as Hilt supplies it. */
    private fun show(content: @Composable () -> Unit) = rule.setContent(provided(content))
    /**
     * The owner is made once, when provided is called and outside the returned lambda, so the same
     * update view model survives recomposition and a second setContent with the same lambda.
     */
    private fun provided(content: @Composable () -> Unit): @Composable () -> Unit {
        val owner = ViewModelsOwner(graph.updateViewModel())
        return { CompositionLocalProvider(LocalViewModelStoreOwner provides owner, content = content) }
    }

    @Test
    fun languageSwitchChangesShownStringsAndLocalePrefs() {
        val vm = graph.settingsViewModel()
        // The wrapped screen is kept so that exactly it, with the same view models, can be set
        // again after the locale change.
        val screen = provided { SettingsScreen({}, {}, {}, vm = vm) }
        rule.setContent(screen)
        tapRow(R.string.settings_language)
        tapInDialog(text(R.string.language_english))
        // The dialog choice is written asynchronously; once the stored tag reads en, LocalePrefs
        // must agree with it.
        waitFor { stored().localeTag == "en" }
        assertEquals("en", LocalePrefs.get(graph.context))
        // The activity is recreated for the new locale; the screen comes back in English.
        rule.runOnUiThread { rule.activity.setContent { screen() } }
        // A literal English title rather than a resource lookup, so the check proves the shown
        // strings changed language.
        rule.onNodeWithText("Settings").assertExists()
    }

    @Test
    fun togglesPersist() {
        val vm = graph.settingsViewModel()
        show { SettingsScreen({}, {}, {}, vm = vm) }
        tapRow(R.string.settings_notifications)
        tapRow(R.string.settings_autoconnect)
        tapRow(R.string.settings_kill_switch)
        // All three flags must hold in one pass; each stored() call takes its own snapshot, and
        // waitFor simply retries until the three taps have all been written.
        waitFor { !stored().notificationsEnabled && stored().autoConnect && !stored().killSwitch }
    }

    @Test
    fun clearCacheReportsWhatItFreed() {
        // Exactly 2048 bytes are left in the cache, so the amount reported as freed can be
        // predicted.
        File(graph.context.cacheDir, "junk.bin").writeBytes(ByteArray(2048))
        val vm = graph.settingsViewModel()
        show { SettingsScreen({}, {}, {}, vm = vm) }
        tapRow(R.string.settings_clear_cache)
        // The expected text is built with the same SpeedFormatter call, so the test does not
        // depend on how 2048 bytes is rendered.
        val report = text(R.string.cache_cleared, SpeedFormatter.formatBytes(2048))
        waitFor { rule.onAllNodes(hasText(report)).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(File(graph.context.cacheDir, "junk.bin").exists())
    }

    @Test
    fun resetRestoresDefaults() {
        // Seeds the values opposite to what the reset must produce, written before the view model
        // exists so it starts from them.
        runBlocking {
            graph.settings.setAutoConnect(true)
            graph.settings.setKillSwitch(false)
        }
        val vm = graph.settingsViewModel()
        show { GeneralScreen(onBack = {}, viewModel = vm) }
        tapRow(R.string.general_reset)
        tapInDialog(text(R.string.action_reset))
        waitFor { !stored().autoConnect && stored().killSwitch }
        rule.onNodeWithText(text(R.string.settings_reset_done)).assertExists()
    }

    @Test
    fun deleteAccountShowsServerErrorThenWipesAndRestarts() {
        AndroidKeyStoreStub.install()
        // Leaves one trace of the account in each place the delete must wipe: the confirmed user
        // id, a persisted inbox message, the vaia_device preferences, the xray directory, a queued
        // event and a connected session.
        val userId = stub.createUser("VAIA-UI-DEL")
        runBlocking { graph.settings.confirmUserId(userId) }
        val context = graph.context
        graph.inbox.upsertRemote(1, "Hi", "body", "inbox", "2025-01-01", persist = true)
        context.getSharedPreferences("vaia_device", Context.MODE_PRIVATE).edit().putString("fallback_hwid", "hw").commit()
        File(context.filesDir, "xray").mkdirs()
        graph.queue.enqueue("event", "api/devices/$userId/events", mapOf("event_type" to "x"))
        graph.vpn.sessionState.value = VpnSessionState(connectionState = ConnectionState.CONNECTED)
        val vm = graph.settingsViewModel()
        show { GeneralScreen(onBack = {}, viewModel = vm) }

        // Scripts a 403 for the next self/delete call, so the first attempt fails and the second
        // reaches the server normally.
        stub.failNext("self/delete", 1, 403)
        tapRow(R.string.general_delete_account)
        tapInDialog(text(R.string.action_delete))
        waitFor { rule.onAllNodes(hasText(text(R.string.delete_account_error))).fetchSemanticsNodes().isNotEmpty() }
        // A failed delete must change nothing locally: the user id is kept and the tunnel stays
        // connected.
        assertEquals(userId, stored().userId)
        assertEquals(ConnectionState.CONNECTED, graph.vpn.sessionState.value.connectionState)

        tapRow(R.string.general_delete_account)
        tapInDialog(text(R.string.action_delete))
        // The second attempt succeeds; an empty user id is the first sign of the wipe, and the
        // server no longer lists the user.
        waitFor { stored().userId.isEmpty() }
        assertFalse(userId in stub.userIds())
        // The app starts afresh: its launch activity is started in a new task.
        val app = shadowOf(rule.activity.application)
        // The restart comes asynchronously after the wipe; peek waits without consuming it, so
        // nextStartedActivity below still returns it.
        waitFor { app.peekNextStartedActivity() != null }
        assertEquals("com.belvofen.vpn.MainActivity", app.nextStartedActivity.component?.className)
        // The tunnel was stopped and every local trace of the account is gone.
        assertEquals(ConnectionState.DISCONNECTED, graph.vpn.sessionState.value.connectionState)
        assertTrue(graph.store.snapshot().isEmpty())
        assertTrue(graph.inbox.items.value.isEmpty())
        assertTrue(context.getSharedPreferences("vaia_device", Context.MODE_PRIVATE).all.isEmpty())
        assertFalse(File(context.filesDir, "xray").exists())
        assertEquals(0, graph.queue.size())
    }

    /**
     * One server for the whole class; stub is a getter, so it is read from the rule on every use.
     */
    companion object {
        @ClassRule @JvmField val server = StubServerRule()
        val stub get() = server.stub
    }
}
