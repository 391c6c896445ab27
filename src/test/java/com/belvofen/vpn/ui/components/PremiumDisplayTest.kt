/*
 * Pure checks of premiumDisplay(until, now) against a fixed clock, so no Android runtime is
 * involved.
 */
package com.belvofen.vpn.ui.components

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The premium card's figures: active/expired, the "left" key and the 30-day charge bar. */
class PremiumDisplayTest {
    private val now = 1_700_000_000_000L
    private val hour = 3_600_000L

    @Test
    fun activeShowsDaysOrAtLeastOneHourAndACappedBar() {
        // 36 hours left floors to one whole day, and the bar is 36 of 720 hours, a 30-day charge
        // of 30 × 24 hours.
        val d = premiumDisplay(now + 36 * hour, now)
        assertTrue(d.active)
        assertEquals("days:1", d.leftLabel)
        assertEquals(36f / 720f, d.progress, 1e-4f)
        // One minute left is still labelled as one hour, and the bar shows at least 0.04 rather
        // than 1/43200. 90 days is clamped to a full bar of 1.
        assertEquals("hours:1", premiumDisplay(now + 60_000L, now).leftLabel)
        assertEquals(0.04f, premiumDisplay(now + 60_000L, now).progress, 1e-6f)
        assertEquals(1f, premiumDisplay(now + 90 * 24 * hour, now).progress, 1e-6f)
    }

    @Test
    fun pastOrNeverIsNotActive() {
        val expired = premiumDisplay(now - hour, now)
        assertFalse(expired.active)
        assertTrue(expired.expired)
        assertNull(expired.leftLabel)
        assertEquals(0f, expired.progress, 0f)
        // A zero until-time is neither active nor expired and gets no until label, whereas a time
        // one hour in the past counts as expired.
        val never = premiumDisplay(0L, now)
        assertFalse(never.expired)
        assertNull(never.untilLabel)
    }
}
