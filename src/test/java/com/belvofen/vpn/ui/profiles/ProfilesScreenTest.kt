/*
 * Tests the Servers screen over a real ProfileRepositoryImpl fed by a StubServer subscription of
 * three servers, which profile meta rules rename and group. Before each test a new premium user is
 * created, the server list is replaced and the subscription is refreshed, so the repository holds
 * Beta, Alpha and Zeta. Only Zeta's port has a listener, so a ping reaches that server alone and
 * the other two show the no-ping label; show() waits for this before any test acts. The view model
 * is held in Compose state, so a test can swap in a fresh one and recompose.
 */
package com.belvofen.vpn.ui.profiles

import StubServer
import StubServer.obj
import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.data.ProfileRepositoryImpl
import com.belvofen.vpn.data.TimeCreditRepositoryImpl
import com.belvofen.vpn.domain.usecase.GetProfilesUseCase
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.ReconnectVpnUseCase
import com.belvofen.vpn.domain.usecase.RefreshSubscriptionUseCase
import com.belvofen.vpn.domain.usecase.SelectProfileUseCase
import com.belvofen.vpn.domain.usecase.UpdatePreferencesUseCase
import com.belvofen.vpn.network.AdminApi_Factory
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.OutboundQueue
import com.belvofen.vpn.network.SubscriptionGateway
import com.belvofen.vpn.network.SubscriptionParser
import com.belvofen.vpn.settings.SettingsRepositoryImpl
import com.belvofen.vpn.settings.store.MultiProcessStore
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.vpn.VpnControllerImpl
import com.belvofen.vpn.vpn.ipc.VpnStateBus
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/** Servers screen against the stand-in subscription: list and groups, sort, favourites, select, ping. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class ProfilesScreenTest {
    @get:Rule val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Shared by the settings repository and the profile repository, so state written through one
     * is seen by the other.
     */
    private val store = MultiProcessStore(app)
    private val settings = SettingsRepositoryImpl(store)
    private lateinit var profiles: ProfileRepositoryImpl
    private lateinit var vpn: VpnControllerImpl
    /**
     * Counts onHome callbacks; selecting a server must call it once.
     */
    private var home = 0

    @Before
    fun setUp() {
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        // nanoTime gives each test its own user, so favourites and selection do not carry over
        // between tests.
        val userId = stub.createUser("VAIA-P" + System.nanoTime())
        stub.setPremiumUntil(userId, System.currentTimeMillis() + 86_400_000L)
        // Binds a free port and closes it at once, leaving a port with nothing listening for s1
        // and s2.
        val closed = ServerSocket(0).use { it.localPort }
        stub.clearServers()
        stub.addServer("s1", "hysteria2", closed)
        stub.addServer("s2", "xhttp", closed)
        stub.addServer("s3", "reality", reachable.localPort)
        // The rules match on protocol and set the shown title, group and sort order: HYSTERIA2
        // becomes Beta with order 1 and VLESS_XHTTP becomes Alpha with order 2, both in the
        // regular group; VLESS_REALITY becomes Zeta with order 3 in the bypass group.
        stub.setProfileMetaRules(listOf(
            obj("key", "b", "match", obj("protocol", "HYSTERIA2"), "title", "Beta", "group", "regular", "sort_order", 1),
            obj("key", "a", "match", obj("protocol", "VLESS_XHTTP"), "title", "Alpha", "group", "regular", "sort_order", 2),
            obj("key", "z", "match", obj("protocol", "VLESS_REALITY"), "title", "Zeta", "group", "bypass", "sort_order", 3),
        ))
        val api = AdminApi_Factory.newInstance(okhttp3.OkHttpClient(), OutboundQueue(app), ClientUserAgent(app))
        profiles = ProfileRepositoryImpl(api, SubscriptionGateway(app, SubscriptionParser()), settings, store)
        vpn = VpnControllerImpl(app, settings, TimeCreditRepositoryImpl(settings, store, api), VpnStateBus(app))
        // Autopilot starts on, so the selection test can show that picking a server turns it off.
        runBlocking {
            settings.confirmUserId(userId)
            settings.setAutopilotEnabled(true)
            // getOrThrow fails setup if the subscription cannot be fetched and parsed.
            profiles.refreshFromSubscription(force = true).getOrThrow()
        }
    }

    /**
     * Each call builds a new view model over the same repositories, so state kept only in a view
     * model is lost while stored state survives.
     */
    private fun viewModel() = ProfilesViewModel_Factory.newInstance(
        app, GetProfilesUseCase(profiles), ObserveSettingsUseCase(settings), ObserveSessionUseCase(vpn),
        SelectProfileUseCase(settings), RefreshSubscriptionUseCase(profiles), ReconnectVpnUseCase(vpn),
        UpdatePreferencesUseCase(settings), ConnectionStatsCollector(),
    )

    /**
     * Held in Compose state, so assigning a new view model recomposes the content that show() set.
     */
    private var model by mutableStateOf<ProfilesViewModel?>(null)

    private fun show() {
        model = viewModel()
        rule.setContent { model?.let { ProfilesScreen(onHome = { home++ }, viewModel = it) } }
        // Two no-ping labels mean the pings to both closed-port servers have finished.
        waitFor("pings") { rule.onAllNodesWithText(app.getString(R.string.ping_na)).fetchSemanticsNodes().size == 2 }
    }

    /**
     * Polls about every 110 ms for up to 15 seconds, idling the main looper so posted work runs,
     * and fails with the name of what it was waiting for.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    /**
     * Returns the three titles ordered by their on-screen y position, top to bottom; each title
     * must appear exactly once.
     */
    private fun order(): List<String> =
        listOf("Alpha", "Beta", "Zeta").sortedBy { rule.onNodeWithText(it).fetchSemanticsNode().positionInRoot.y }

    /**
     * Opens the sort menu, then picks the option with this label.
     */
    private fun sortBy(label: Int) {
        rule.onNodeWithContentDescription(app.getString(R.string.cd_sort)).performClick()
        rule.onNodeWithText(app.getString(label)).performClick()
    }

    @Test
    fun listsSubscriptionServersWithRuleNamesAndGroups() {
        show()
        // The default order follows the rules' sort_order: Beta 1, Alpha 2, Zeta 3.
        assertEquals(listOf("Beta", "Alpha", "Zeta"), order())
        // The group headers are shown in upper case.
        rule.onNodeWithText(app.getString(R.string.servers_group_regular).uppercase()).assertIsDisplayed()
        rule.onNodeWithText(app.getString(R.string.servers_group_bypass).uppercase()).assertIsDisplayed()
    }

    @Test
    fun sortingByNameAndByPingReorders() {
        show()
        sortBy(R.string.sort_by_name)
        assertEquals(listOf("Alpha", "Beta", "Zeta"), order())
        sortBy(R.string.sort_by_ping)
        // Zeta is the only server with a ping, so sorting by ping puts it first.
        assertEquals("Zeta", order().first())
    }

    @Test
    fun favouriteStaysMarkedAfterViewModelRestart() {
        show()
        // The first favourite button belongs to the top row, Beta.
        rule.onAllNodesWithContentDescription(app.getString(R.string.cd_favorite))[0].performClick()
        waitFor("favourite") { rule.onAllNodesWithContentDescription(app.getString(R.string.cd_remove_favorite)).fetchSemanticsNodes().size == 1 }
        // A fresh view model must read the favourite back from storage.
        model = viewModel()
        rule.onNodeWithText(app.getString(R.string.tab_favorites)).performClick()
        // Alpha disappearing shows that the favourites tab filters the list.
        waitFor("favourites tab") { rule.onAllNodesWithText("Alpha").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Beta").assertIsDisplayed()
        rule.onNodeWithContentDescription(app.getString(R.string.cd_remove_favorite)).assertIsDisplayed()
    }

    @Test
    fun selectingAServerMakesItSelectedAndTurnsAutopilotOff() {
        show()
        rule.onNodeWithText("Alpha").performClick()
        // Selecting calls onHome once; the settings are read only after that.
        waitFor("selection") { home == 1 }
        val s = runBlocking { settings.getSettings() }
        assertEquals(runBlocking { profiles.getProfiles() }.single { it.name == "Alpha" }.id, s.selectedProfileId)
        assertFalse(s.autopilotEnabled)
        // The view model's state must follow the stored selection.
        assertTrue(model!!.uiState.value.selectedId == s.selectedProfileId)
    }

    companion object {
        private lateinit var stub: StubServer
        private lateinit var reachable: ServerSocket

        @BeforeClass @JvmStatic fun start() {
            stub = StubServer.start(0, 0)
            // Stays open for the whole class, so Zeta's port accepts connections.
            reachable = ServerSocket(0)
        }

        @AfterClass @JvmStatic fun stop() {
            stub.stop()
            reachable.close()
        }
    }
}
