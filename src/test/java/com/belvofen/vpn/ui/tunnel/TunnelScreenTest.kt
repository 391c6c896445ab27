/*
 * Runs the split-tunnel screen end to end on Robolectric over two launchable apps installed in the
 * shadow package manager. A TunnelViewModel is built from use cases over a ScreensGraph's settings
 * and VPN repositories, and each step taps the screen and then polls the stored AppSettings. The
 * walk goes from turning on include-only mode, through ticking one app and applying, to a preset
 * that swaps the selection under exclude mode, and back to full tunnel. After applying, the
 * summary text from splitSummary for the stored settings is compared with the expected string.
 */
package com.belvofen.vpn.ui.tunnel

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belvofen.vpn.data.PackageRepositoryImpl
import com.belvofen.vpn.domain.model.AppSettings
import com.belvofen.vpn.domain.model.SplitTunnelMode
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.ReconnectVpnUseCase
import com.belvofen.vpn.domain.usecase.UpdateTunnelSettingsUseCase
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.settings.ScreensGraph
import com.belvofen.vpn.ui.settings.SettingsUiState
import com.belvofen.vpn.ui.settings.splitSummary
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The split-tunnel screen over the installed apps, with TunnelViewModel built as the Hilt component builds it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class TunnelScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Installs a package that requests INTERNET and has a MAIN/LAUNCHER activity, the shape of an
     * ordinary launchable app; nonLocalizedLabel gives it a label without any string resource.
     */
    private fun install(pkg: String, label: String) {
        val pm = shadowOf(rule.activity.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            requestedPermissions = arrayOf(Manifest.permission.INTERNET)
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val main = ComponentName(pkg, "$pkg.Main")
        // The activity must be registered first; the shadow package manager attaches an intent
        // filter only to an activity it already knows.
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun listsAppsTicksSelectionAppliesPresetAndPersistsMode() {
        install("org.example.mail", "Mail")
        install("ru.sberbankmobile", "Sber")
        val context = rule.activity.applicationContext
        // Wires by hand the same use cases the screen would be given, sharing the graph's
        // repositories so stored() reads what the view model wrote.
        val graph = ScreensGraph(context, stub)
        val vm = TunnelViewModel(
            context, ObserveSettingsUseCase(graph.settings), ObserveSessionUseCase(graph.vpn),
            UpdateTunnelSettingsUseCase(graph.settings), ReconnectVpnUseCase(graph.vpn), PackageRepositoryImpl(context),
        )
        fun stored(): AppSettings = runBlocking { graph.settings.getSettings() }
        fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
        // Finds the toggle whose parent row carries the app's label, so each row's switch can be
        // checked by name.
        fun switchOf(label: String) = rule.onNode(isToggleable() and hasParent(hasText(label)))
        rule.setContent { TunnelScreen(onBack = {}, viewModel = vm) }

        // Tapping the split option stores INCLUDE_ONLY before any app is chosen; the app list
        // loads asynchronously, hence the second wait for a label.
        rule.onNodeWithText(text(R.string.tunnel_split_title)).performClick()
        rule.waitUntil(10_000) { stored().splitTunnelMode == SplitTunnelMode.INCLUDE_ONLY }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Mail")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Sber").assertExists()

        // Tapping the label toggles that app; nothing is stored until Apply.
        rule.onNodeWithText("Mail").performClick()
        switchOf("Mail").assertIsOn()
        switchOf("Sber").assertIsOff()
        rule.onNodeWithText(text(R.string.action_apply)).performClick()
        rule.waitUntil(10_000) { stored().selectedPackages == setOf("org.example.mail") }
        // One included app gives tunnel_include_only formatted with a count of 1.
        assertEquals(text(R.string.tunnel_include_only, 1), SettingsUiState(stored()).splitSummary(context))

        // The preset replaces the selection rather than adding to it: the earlier tick is cleared
        // and only the preset's app is on; after Apply the stored mode is EXCLUDE_SELECTED.
        rule.onNodeWithText(text(R.string.tunnel_preset_banks_chip)).performClick()
        switchOf("Sber").assertIsOn()
        switchOf("Mail").assertIsOff()
        rule.onNodeWithText(text(R.string.action_apply)).performClick()
        rule.waitUntil(10_000) { stored().selectedPackages == setOf("ru.sberbankmobile") }
        assertEquals(SplitTunnelMode.EXCLUDE_SELECTED, stored().splitTunnelMode)

        // Full tunnel stores OFF, and the summary switches to tunnel_full.
        rule.onNodeWithText(text(R.string.tunnel_full_title)).performClick()
        rule.waitUntil(10_000) { stored().splitTunnelMode == SplitTunnelMode.OFF }
        assertEquals(text(R.string.tunnel_full), SettingsUiState(stored()).splitSummary(context))
    }

    companion object {
        @ClassRule @JvmField val server = StubServerRule()
        val stub get() = server.stub
    }
}
