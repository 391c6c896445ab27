/*
 * Exercises two debug screens against a class-wide stub server, with view models built from a
 * ScreensGraph that wires the real repositories to it. The first test reads the health line,
 * exports a report through a share chooser, and toggles chaos switches that make admin API calls
 * fail. The second seeds one reachable and one unreachable server and watches the connection check
 * measure each. Chaos state is global, so it is reset after the class.
 */
package com.belvofen.vpn.ui.diagnostics

import AndroidKeyStoreStub
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.belvofen.vpn.ads.AdsRepositoryImpl
import com.belvofen.vpn.ads.StubAdProvider
import com.belvofen.vpn.core.chaos.ChaosMode
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.settings.ScreensGraph
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The debug diagnostics screen (health, report export, chaos switches) and the connection check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class DiagnosticsTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * The graph is lazy because rule.activity is only available once the compose rule has launched
     * its activity, which happens after field initialization.
     */
    private val graph by lazy { ScreensGraph(rule.activity.applicationContext, stub) }
    private fun tap(label: String) = rule.onNodeWithText(label).performScrollTo().performClick()
    /**
     * Unlike onNodeWithText, this does not fail when the text is missing or repeated, so it can
     * serve as a polling condition.
     */
    private fun shows(t: String) = rule.onAllNodes(hasText(t)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun showsHealthExportsAShareableReportAndChaosBreaksTheNextCall() {
        val vm = DiagnosticsViewModel(graph.context, graph.settings, graph.vpn, AdsRepositoryImpl(StubAdProvider(graph.context)), graph.adminApi)
        rule.setContent { DiagnosticsScreen(onBack = {}, model = vm) }
        rule.onNodeWithText("VPN: DISCONNECTED").assertExists()

        tap("Экспортировать диагностический отчёт")
        // The chooser may start only after the click returns, so the test polls for it for up to
        // ten seconds.
        rule.waitUntil(10_000) { shadowOf(rule.activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent in EXTRA_INTENT, and the report's content URI
        // sits in that intent's EXTRA_STREAM.
        @Suppress("DEPRECATION")
        val report = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.belvofen.vpn.fileprovider", report.authority)
        assertTrue(graph.context.contentResolver.openInputStream(report)!!.use { it.readBytes() }.isNotEmpty())

        tap("Toggle API down")
        // While the API is switched down, fetchClientConfig returns a failed Result carrying this
        // message. After Reset chaos, the same call succeeds.
        assertEquals("admin unreachable", runBlocking { graph.adminApi.fetchClientConfig() }.exceptionOrNull()?.message)
        tap("Reset chaos")
        assertTrue(runBlocking { graph.adminApi.fetchClientConfig() }.isSuccess)
    }

    @Test
    fun connectionCheckMeasuresTheServerAndReportsAnUnreachableOne() {
        AndroidKeyStoreStub.install()
        val uid = stub.createUser("VAIA-CHECK")
        stub.setPremiumUntil(uid, System.currentTimeMillis() + 86_400_000L)
        stub.clearServers()
        stub.setProfileMetaRules(emptyList())
        // Open points at the stub's own HTTP port, so a probe finds a listener. Closed uses port
        // 9, which the test expects to be unreachable.
        stub.addServer("Open", "reality", stub.httpPort())
        stub.addServer("Closed", "xhttp", 9)
        val profiles = runBlocking {
            graph.settings.confirmUserId(uid)
            graph.settings.setAutopilotEnabled(false)
            // A forced subscription refresh brings in both seeded servers, and getOrThrow fails
            // the test if the refresh failed.
            graph.profiles.refreshFromSubscription(force = true).getOrThrow()
        }
        // Selects a profile by display name. single throws if zero or several profiles carry that
        // name.
        fun select(name: String) = runBlocking { graph.settings.setSelectedProfileId(profiles.single { it.name == name }.id) }
        select("Open")
        val vm = ConnectionCheckViewModel(graph.settings, graph.profiles, graph.vpn, graph.adminApi, ConnectionStatsCollector())
        rule.setContent { ConnectionCheckScreen(onBack = {}, model = vm) }
        val ok = rule.activity.getString(R.string.connection_check_ok)
        // Waits until the server's name and some millisecond figure are both on screen, meaning a
        // ping result has been displayed.
        rule.waitUntil(10_000) { shows("Open") && rule.onAllNodes(hasText(" ms", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(ok).assertExists()

        select("Closed")
        tap(rule.activity.getString(R.string.action_refresh_ping))
        rule.waitUntil(10_000) { shows("Closed") && !vm.ui.value.checking }
        // The unreachable server is reported with a pingMs of -1, yet the ok line is still
        // expected to be shown.
        assertEquals(-1L, vm.ui.value.pingMs)
        rule.onNodeWithText(ok).assertExists()
    }

    companion object {
        @ClassRule @JvmField val server = StubServerRule()
        val stub get() = server.stub

        /**
         * ChaosMode is shared static state, so it is cleared after the class so that other test
         * classes start without it.
         */
        @AfterClass @JvmStatic fun resetChaos() = ChaosMode.reset()
    }
}
