/*
 * Tests the More screen and the pages behind it, each wired to a ScreensGraph over one shared
 * StubServer. Navigation callbacks are recorded into a list or a counter. External actions are
 * checked through the next Intent that Robolectric recorded as started. The Stats and Logs tests
 * seed the settings and diagnostics repositories first, then wait for the screen to show those
 * values. The legal-document test runs three loads in order: a fresh fetch that fills LegalCache,
 * a conditional fetch that the server answers with 304, and a view model whose base URL gives no
 * answer.
 */
package com.belvofen.vpn.ui.more

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.util.SpeedFormatter
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.ConnectionStats
import com.belvofen.vpn.domain.model.VpnConstants
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.network.AdminApi_Factory
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.LegalCache
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.settings.ScreensGraph
import com.belvofen.vpn.ui.settings.ViewModelsOwner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** More and the pages behind it: About, Stats, Logs and the legal documents from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class MoreScreensTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Lazy because rule.activity exists only once the rule has started; building the graph also
     * points RuntimeConfig at the stub for the whole test.
     */
    private val graph by lazy { ScreensGraph(rule.activity.applicationContext, stub) }
    private fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    /**
     * performScrollTo brings entries below the visible area into view before the click.
     */
    private fun tap(label: String) = rule.onNodeWithText(label).performScrollTo().performClick()
    /**
     * Takes the next Intent from Robolectric's started-activity queue, and each call consumes one,
     * so every check must follow exactly one tap that starts an activity.
     */
    private fun started(): Intent = shadowOf(rule.activity.application).nextStartedActivity
    /**
     * Polls for up to ten seconds until some node has exactly this text.
     */
    private fun waitForText(t: String) = rule.waitUntil(10_000) { rule.onAllNodes(hasText(t)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun moreListsItsEntriesAndEachOpens() {
        val opened = mutableListOf<String>()
        // The owner is pre-filled with an UpdateViewModel from the graph, so a view model the
        // screen looks up by that class is this one.
        val owner = ViewModelsOwner(graph.updateViewModel())
        rule.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                MoreScreen({ opened += "back" }, { opened += "logs" }, { opened += "check" })
            }
        }
        tap(text(R.string.more_logs))
        tap(text(R.string.connection_check_title))
        // Logs and the connection check go through the callbacks, in tap order; share, support and
        // rate start activities instead.
        assertEquals(listOf("logs", "check"), opened)
        tap(text(R.string.more_share))
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        tap(text(R.string.more_support))
        assertEquals(VpnConstants.SUPPORT_URL, started().dataString)
        tap(text(R.string.more_rate))
        // Rating opens the market page for this package's id.
        assertEquals("market://details?id=${graph.context.packageName}", started().dataString)
        rule.onNodeWithText(text(R.string.update_check_title)).assertExists()
    }

    @Test
    fun aboutShowsVersionAndOpensLinks() {
        var terms = 0
        rule.setContent { AboutScreen(onBack = {}, onOpenTerms = { terms++ }, onOpenPrivacy = {}, model = graph.infoViewModel()) }
        rule.onNodeWithText(text(R.string.about_version, "1.0.3")).assertExists()
        tap(text(R.string.about_channel))
        assertEquals(Intent.ACTION_VIEW, started().action)
        tap(text(R.string.about_share))
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        tap(text(R.string.about_terms))
        // Only terms is wired to a counter, so one tap must mean exactly one call.
        assertEquals(1, terms)
    }

    @Test
    fun statsShowsTotalsAndSpeedFromTheSession() {
        // The stored traffic total is 5,000,000 bytes and the session reports 250,000 bytes per
        // second of download; the screen must show both as SpeedFormatter formats them.
        runBlocking { graph.settings.addTrafficBytes(5_000_000) }
        graph.vpn.sessionState.value = VpnSessionState(
            connectionState = ConnectionState.CONNECTED,
            stats = ConnectionStats(downloadBytesPerSecond = 250_000),
        )
        rule.setContent { StatsScreen(onBack = {}, model = graph.infoViewModel()) }
        // Waits on the total because settings are read asynchronously; the session state was
        // already set, so the speed can be checked directly after.
        waitForText(SpeedFormatter.formatBytes(5_000_000))
        rule.onNodeWithText(text(R.string.stats_safe)).assertExists()
        rule.onNodeWithText(SpeedFormatter.formatBytesPerSecond(250_000)).assertExists()
    }

    @Test
    fun logsShowsTheLogAndClearsIt() {
        runBlocking { graph.diagnostics.log("WARN", "tunnel dropped") }
        // LogsScreen gets its entries from the diagnostics repository through the
        // ObserveLogsUseCase that the settings view model wires in.
        rule.setContent { LogsScreen(onBack = {}, viewModel = graph.settingsViewModel()) }
        waitForText("tunnel dropped")
        rule.onNodeWithContentDescription(text(R.string.cd_clear_logs)).performClick()
        // Clearing shows a confirmation and leaves only the empty-log placeholder.
        waitForText(text(R.string.logs_cleared))
        rule.onNodeWithText(text(R.string.logs_empty)).assertExists()
    }

    @Test
    fun legalDocumentLoadsThenComesFromCacheOn304AndOffline() {
        val vm = LegalViewModel(graph.context, graph.adminApi)
        // The view model is held in state and used as the key, so replacing it builds a fresh
        // LegalDocumentScreen instead of keeping the old one's remembered state.
        val shown = mutableStateOf(vm)
        rule.setContent { key(shown.value) { LegalDocumentScreen(docKey = "terms", fallbackTitle = "T", onBack = {}, viewModel = shown.value) } }
        waitForText("Use it lawfully.", substring = true)
        // The first successful load stored the document in LegalCache; the !! fails the test if it
        // did not.
        val cached = LegalCache.get(graph.context, "terms")!!

        // The server answers 304 to the cached checksum, so the cached copy is what shows.
        LegalCache.put(graph.context, cached.copy(body = "cached copy"))
        val before = stub.hits("api/documents/terms")
        val reply = runBlocking { vm.loadDocument("terms") }
        assertEquals("cached copy", reply.document?.body)
        // Exactly one more request reached the document endpoint, so the reply came from a round
        // trip and not from the cache alone.
        assertEquals(before + 1, stub.hits("api/documents/terms"))

        // Offline: the cached copy with the offline note.
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, "http://127.0.0.1:9/")
        // A new view model changes the key, so the screen rebuilds and loads the document again
        // through the new API.
        shown.value = LegalViewModel(graph.context, AdminApi_Factory.newInstance(graph.client, graph.queue, ClientUserAgent(graph.context)))
        waitForText(text(R.string.doc_offline))
        rule.onNodeWithText("cached copy").assertExists()
    }

    /**
     * Overload that lets the caller match part of a node's text instead of all of it.
     */
    private fun waitForText(t: String, substring: Boolean) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(t, substring = substring)).fetchSemanticsNodes().isNotEmpty() }

    companion object {
        /**
         * One StubServer serves every test in the class; the class rule starts and stops it.
         */
        @ClassRule @JvmField val server = StubServerRule()
        val stub get() = server.stub
    }
}
