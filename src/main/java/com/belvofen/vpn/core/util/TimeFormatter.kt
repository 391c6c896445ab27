package com.belvofen.vpn.core.util

import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeFormatter {

    fun formatRemaining(millis: Long): String {
        val nonNegative = millis.coerceAtLeast(0L)
        val hours = TimeUnit.MILLISECONDS.toHours(nonNegative)
        // Minutes and seconds are remainders within the hour and the minute, while hours stays the
        // full total.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(nonNegative) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(nonNegative) % 60
        // From 24 hours up it shows days, hours and minutes: 90,000,000 ms (25 h) prints "1д
        // 01:00". Under one hour it shows only mm:ss.
        return when {
            hours >= 24 -> String.format(Locale.US, "%dд %02d:%02d", hours / 24, hours % 24, minutes)
            hours >= 1 -> String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
            else -> String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    fun formatShort(millis: Long): String {
        val nonNegative = millis.coerceAtLeast(0L)
        val hours = TimeUnit.MILLISECONDS.toHours(nonNegative)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(nonNegative) % 60
        // Hours are never folded into days here: 90,000,000 ms prints "25h 00m", and seconds are
        // dropped.
        if (hours > 0) {
            return String.format(Locale.US, "%dh %02dm", hours, minutes)
        }
        return String.format(Locale.US, "%02d:%02d", minutes, TimeUnit.MILLISECONDS.toSeconds(nonNegative) % 60)
    }
}
