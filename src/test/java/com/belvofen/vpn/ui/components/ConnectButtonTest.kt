/*
 * Drives one ConnectButton through its states by changing Compose state holders, so each change
 * recomposes the same node. Each tap is checked against the click count to see whether it reached
 * onClick.
 */
package com.belvofen.vpn.ui.components

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.ui.AppResources as R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The connect button's label follows the state, and it takes no taps while busy or disabled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectButtonTest {
    @get:Rule val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun labelsAndClicksFollowTheState() {
        // Both values are snapshot state read inside setContent, so assigning them later
        // recomposes the button with a new label and enabled flag.
        val state = mutableStateOf(ConnectionState.DISCONNECTED)
        val enabled = mutableStateOf(true)
        var clicks = 0
        rule.setContent { ConnectButton(state = state.value, enabled = enabled.value, onClick = { clicks++ }) }

        rule.onNodeWithText(app.getString(R.string.btn_connect)).performClick()
        assertEquals(1, clicks)

        // Of the next two taps, only the one in CONNECTED reaches onClick: the count goes from 1
        // to 2, so the tap made while CONNECTING is the one dropped.
        state.value = ConnectionState.CONNECTING
        rule.onNodeWithText(app.getString(R.string.btn_connecting)).performClick()
        state.value = ConnectionState.CONNECTED
        rule.onNodeWithText(app.getString(R.string.btn_disconnect)).performClick()
        assertEquals("busy state ignores the tap", 2, clicks)

        // ERROR still shows the retry label, but with enabled set to false the tap leaves the
        // count at 2.
        state.value = ConnectionState.ERROR
        enabled.value = false
        rule.onNodeWithText(app.getString(R.string.btn_retry)).performClick()
        assertEquals("disabled button ignores the tap", 2, clicks)
    }
}
