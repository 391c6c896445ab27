/*
 * Drives the tile service's listening and click callbacks and reads back qsTile. Session states
 * are published on a VpnStateBus the way the VPN process publishes them. Each publish must be
 * followed by idling the main looper before the tile changes. The click path ends in a started
 * service carrying the CONNECT action.
 */
package com.belvofen.vpn.quicksettings

import android.app.Application
import android.os.Looper
import android.service.quicksettings.Tile
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.VaiaApp
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.vpn.ipc.VpnStateBus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

/** The quick-settings tile in the started app: it shows the session state, and a tap connects a paid account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class)
class VaiaQuickTileServiceTest {
    @Test
    fun tileShowsSessionAndTapStartsConnect() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Created as Android creates it: Hilt injects the use cases in onCreate.
        val service = Robolectric.buildService(VaiaQuickTileService::class.java).create().get()
        // A premium expiry a day ahead makes the account paid, which the tap needs in order to
        // connect.
        runBlocking { service.settingsRepository.setPremiumUntilMillis(System.currentTimeMillis() + 86_400_000L) }
        // The VPN process side of the state bus: its broadcasts reach the app's controller.
        val vpnProcess = VpnStateBus(context)
        val main = shadowOf(Looper.getMainLooper())

        // Before anything is published, the tile shows the disconnected state: inactive, with the
        // Отключено subtitle.
        service.onStartListening()
        main.idle()
        assertEquals(Tile.STATE_INACTIVE, service.qsTile.state)
        assertEquals("Отключено", service.qsTile.subtitle)
        vpnProcess.publish(VpnSessionState(ConnectionState.CONNECTED, "r1", "Reality"))
        main.idle()
        assertEquals(Tile.STATE_ACTIVE, service.qsTile.state)
        assertEquals("Подключено", service.qsTile.subtitle)
        // Publishing the default state resets the session before the click.
        vpnProcess.publish(VpnSessionState())
        main.idle()

        // VPN permission granted.
        ShadowVpnService.setPrepareResult(null)
        // The connect runs asynchronously, so the loop idles the main looper and polls every 20
        // ms, for up to 10 s, for a started service.
        service.onClick()
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(context).peekNextStartedService() == null && System.currentTimeMillis() < end) {
            main.idle()
            Thread.sleep(20)
        }
        // nextStartedService reads and removes the intent that the peek loop waited for.
        assertEquals("com.belvofen.vpn.action.CONNECT", shadowOf(context).nextStartedService?.action)
    }
}
