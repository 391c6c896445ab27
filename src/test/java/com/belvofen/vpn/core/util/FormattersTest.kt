/*
 * Pins the formatters' output for fixed millisecond and byte inputs, including negative values
 * that fall to zero and the thresholds where the format changes.
 */
package com.belvofen.vpn.core.util

import org.junit.Assert.assertEquals
import org.junit.Test

class FormattersTest {
    @Test
    fun remainingTimeFormats() {
        // 90,000,000 ms is 25 h, which formatRemaining shows as one day plus 01:00. Between an
        // hour and a day it uses hh:mm:ss, and under an hour it uses mm:ss.
        assertEquals("1д 01:00", TimeFormatter.formatRemaining(90_000_000L))
        assertEquals("01:01:01", TimeFormatter.formatRemaining(3_661_000L))
        assertEquals("00:59", TimeFormatter.formatRemaining(59_999L))
        assertEquals("00:00", TimeFormatter.formatRemaining(-5_000L))
        // formatShort does not roll over into days, so 25 h shows as 25h 00m, while 125 s falls
        // back to mm:ss.
        assertEquals("25h 00m", TimeFormatter.formatShort(90_000_000L))
        assertEquals("02:05", TimeFormatter.formatShort(125_000L))
    }

    @Test
    fun speedAndSizeFormats() {
        // Rates step by 1000, sizes by 1024.
        assertEquals("1.5 MB/s", SpeedFormatter.formatBytesPerSecond(1_500_000L))
        assertEquals("999 B/s", SpeedFormatter.formatBytesPerSecond(999L))
        assertEquals("0 B/s", SpeedFormatter.formatBytesPerSecond(-1L))
        assertEquals("1.5 MB", SpeedFormatter.formatBytes(1_572_864L))
        assertEquals("1000 B", SpeedFormatter.formatBytes(1000L))
        assertEquals("2.00 GB", SpeedFormatter.formatBytes(2L * 1024 * 1024 * 1024))
    }
}
