/*
 * Renders the blocked-account screen in a plain Application and checks its text and its one
 * callback. Labels are read from app resources, so the assertions follow the localized strings.
 */
package com.belvofen.vpn.ui.account

import android.app.Application
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.ui.AppResources as R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The blocked-account gate: what it shows and its "check again" call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockedScreenTest {
    @get:Rule val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun showsUserIdAndReasonAndCheckAgainCallsBack() {
        var checks = 0
        // onCheck only counts calls, so the single click below must raise the count to exactly
        // one.
        rule.setContent { BlockedScreen(userId = "u-1042", reason = "Terms violation", onCheck = { checks++ }) }

        // The user id appears inside the formatted settings_user_id string rather than as its own
        // node, so the expected text is built with the same format argument.
        rule.onNodeWithText(app.getString(R.string.settings_user_id, "u-1042")).assertIsDisplayed()
        rule.onNodeWithText("Terms violation").assertIsDisplayed()
        rule.onNodeWithText(app.getString(R.string.account_blocked_check)).performClick()
        assertEquals(1, checks)
    }

    @Test
    fun blankUserIdShowsADash() {
        // A whitespace-only id counts as blank and is replaced by a dash in the same formatted
        // line.
        rule.setContent { BlockedScreen(userId = " ", reason = "") }
        rule.onNodeWithText(app.getString(R.string.settings_user_id, "—")).assertIsDisplayed()
    }
}
