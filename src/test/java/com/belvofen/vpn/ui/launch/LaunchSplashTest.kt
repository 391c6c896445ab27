/*
 * Checks that LaunchSplash shows the matching string for each LaunchPhase. It feeds the splash a
 * Compose state and moves that state through Starting, CheckingAccount, Syncing and AlmostReady in
 * turn.
 */
package com.belvofen.vpn.ui.launch

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.ui.AppResources as R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The launch splash follows the sync's phases. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaunchSplashTest {
    @get:Rule val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun showsEachPhase() {
        val phase = mutableStateOf(LaunchPhase.Starting)
        rule.setContent { LaunchSplash(phase.value) }
        val texts = listOf(
            LaunchPhase.Starting to R.string.splash_starting,
            LaunchPhase.CheckingAccount to R.string.splash_checking_account,
            LaunchPhase.Syncing to R.string.splash_syncing,
            LaunchPhase.AlmostReady to R.string.splash_almost_ready,
        )
        // Each assignment recomposes the splash, and the finder waits for the UI to go idle, so
        // the new phase's text is on screen before it is checked.
        for ((p, id) in texts) {
            phase.value = p
            rule.onNodeWithText(app.getString(id)).assertIsDisplayed()
        }
    }
}
