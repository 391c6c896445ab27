/*
 * Renders ConsentScreen with counting callbacks and checks three things. Both document links call
 * through. Continue does nothing until the checkbox is ticked. A failed accept with a blank
 * message shows the timeout text.
 */
package com.belvofen.vpn.ui.consent

import android.app.Application
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.ui.AppResources as R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The consent gate: the documents, the tick that unlocks Continue, and what a failed accept shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentScreenTest {
    @get:Rule val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Scrolls each target into view before acting on it, so clicks and assertions also reach nodes
     * that lie below the visible part of the screen.
     */
    private fun text(id: Int) = rule.onNodeWithText(app.getString(id)).performScrollTo()

    @Test
    fun showsTheDocumentsAndAcceptCallsThroughOnlyOnceTicked() {
        var accepts = 0
        var opened = ""
        rule.setContent {
            ConsentScreen(
                termsVersion = 3, privacyVersion = 5,
                onAccept = { accepts++; Result.success(Unit) },
                onOpenTerms = { opened += "terms" }, onOpenPrivacy = { opened += "privacy" },
            )
        }
        // Only the privacy version 5 is asserted as a tag. The terms version 3 is passed in but
        // not checked here.
        rule.onNodeWithText(app.getString(R.string.consent_version_tag, 5)).assertIsDisplayed()
        text(R.string.about_terms).performClick()
        text(R.string.about_privacy).performClick()
        assertEquals("termsprivacy", opened)

        // Tapping Continue before the tick must leave accepts at zero.
        text(R.string.consent_continue).performClick()
        assertEquals(0, accepts)
        text(R.string.consent_checkbox).performClick()
        text(R.string.consent_continue).performClick()
        // waitForIdle lets the accept callback run before the count is read.
        rule.waitForIdle()
        assertEquals(1, accepts)
    }

    @Test
    fun aFailedAcceptWithoutMessageShowsTheTimeoutText() {
        rule.setContent {
            // The failure's message is a single space, so the screen falls back to the timeout
            // string instead of showing that message.
            ConsentScreen(1, 1, onAccept = { Result.failure(RuntimeException(" ")) }, onOpenTerms = {}, onOpenPrivacy = {})
        }
        text(R.string.consent_checkbox).performClick()
        text(R.string.consent_continue).performClick()
        text(R.string.consent_timeout).assertIsDisplayed()
    }
}
