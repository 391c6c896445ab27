/*
 * Checks two settings rules over a real multi-process store: a generated user id stays provisional
 * until it is confirmed, and ad watches during active premium never ask for premium.
 */
package com.belvofen.vpn.settings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.settings.store.MultiProcessStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    private val settings = SettingsRepositoryImpl(MultiProcessStore(ApplicationProvider.getApplicationContext<Context>()))

    @Test
    fun provisionalIdIsNoAccountUntilConfirmed() = runBlocking {
        val id = settings.ensureUserId()
        // The first ensureUserId call generates an id of the form VAIA- followed by eight
        // upper-case hex digits, and a second call returns the same id rather than a new one.
        assertTrue(id, id.matches(Regex("VAIA-[0-9A-F]{8}")))
        assertEquals(id, settings.ensureUserId())
        // Until confirmUserId runs, the stored settings keep an empty userId and accountUserId(50)
        // yields null; after confirmation, accountUserId(0) returns the id.
        assertEquals("", settings.getSettings().userId)
        assertNull(settings.accountUserId(50))
        settings.confirmUserId(id)
        assertEquals(id, settings.accountUserId(0))
    }

    @Test
    fun premiumAdsNeverAskForPremium() = runBlocking {
        settings.setPremiumUntilMillis(System.currentTimeMillis() + 60_000)
        // With premium ending a minute from now, five ad watches in a row must all return false.
        assertEquals(List(5) { false }, List(5) { settings.recordAdWatched() })
    }
}
