package com.belvofen.vpn.core.util

import java.util.Locale

object SpeedFormatter {

    fun formatBytesPerSecond(bytesPerSecond: Long): String {
        var value = bytesPerSecond.toDouble()
        // A negative rate is clamped to zero, so it prints "0 B/s".
        if (value < 0.0) {
            value = 0.0
        }
        // Uses decimal steps of 1000: 1,500,000 prints "1.5 MB/s" and 999 prints "999 B/s".
        // Locale.US keeps '.' as the decimal point.
        return when {
            value >= 1.0E9 -> String.format(Locale.US, "%.1f GB/s", value / 1.0E9)
            value >= 1_000_000.0 -> String.format(Locale.US, "%.1f MB/s", value / 1_000_000.0)
            value >= 1000.0 -> String.format(Locale.US, "%.1f KB/s", value / 1000.0)
            else -> String.format(Locale.US, "%d B/s", value.toLong())
        }
    }

    fun formatBytes(bytes: Long): String {
        var value = bytes.toDouble()
        // A negative size is clamped to zero, so it prints "0 B".
        if (value < 0.0) {
            value = 0.0
        }
        // Uses binary steps of 1024, unlike formatBytesPerSecond: 1,572,864 prints "1.5 MB". Only
        // the GB step shows two decimals.
        return when {
            value >= 1.073741824E9 -> String.format(Locale.US, "%.2f GB", value / 1.073741824E9)
            value >= 1_048_576.0 -> String.format(Locale.US, "%.1f MB", value / 1_048_576.0)
            value >= 1024.0 -> String.format(Locale.US, "%.1f KB", value / 1024.0)
            else -> String.format(Locale.US, "%d B", value.toLong())
        }
    }
}
