/*
 * Renders the prompt on its own and checks that both buttons call onDismissed. Login must also
 * start a view intent, which Robolectric's application shadow records.
 */
package com.belvofen.vpn.ui.consent

import android.app.Application
import android.content.Intent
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Telegram prompt: Skip dismisses it; Login opens the bot link and then dismisses it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TelegramPromptScreenTest {
    @get:Rule val rule = createComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun skipAndLoginBothDismiss() {
        var dismissed = 0
        rule.setContent { TelegramPromptScreen(onDismissed = { dismissed++ }) }

        // Each button adds one dismissal, so the count reads 1 after Skip and 2 after Login.
        rule.onNodeWithText(app.getString(R.string.telegram_prompt_skip)).performClick()
        assertEquals(1, dismissed)

        rule.onNodeWithText(app.getString(R.string.telegram_prompt_login)).performClick()
        assertEquals(2, dismissed)
        // nextStartedActivity takes the activity start recorded by the shadow, and its action and
        // data host are checked against the expected view link.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("t.me", opened.data?.host)
    }
}
