/*
 * Stateless singleton that turns byte counts into short strings in the US locale. Rates per second
 * use units stepping by 1000, while sizes use units stepping by 1024. Both methods clamp negative
 * input to zero and then pick the largest unit the value reaches.
 */
package com.belvofen.vpn.core.util;

import java.util.Arrays;
import java.util.Locale;

public final class SpeedFormatter {

    public static final SpeedFormatter INSTANCE = new SpeedFormatter();

    private SpeedFormatter() {
    }

    public final String formatBytesPerSecond(long bytesPerSecond) {
        double value = (double) bytesPerSecond;
        if (value < 0.0d) {
            value = 0.0d;
        }
        // Checked from the top unit down, e.g. 1,500,000 gives 1.5 MB/s, 2,500 gives 2.5 KB/s and
        // 999 stays 999 B/s. Only the bytes case prints a whole number.
        return value >= 1.0E9d ? String.format(Locale.US, "%.1f GB/s", Arrays.copyOf(new Object[]{Double.valueOf(value / 1.0E9d)}, 1)) : value >= 1000000.0d ? String.format(Locale.US, "%.1f MB/s", Arrays.copyOf(new Object[]{Double.valueOf(value / 1000000.0d)}, 1)) : value >= 1000.0d ? String.format(Locale.US, "%.1f KB/s", Arrays.copyOf(new Object[]{Double.valueOf(value / 1000.0d)}, 1)) : String.format(Locale.US, "%d B/s", Arrays.copyOf(new Object[]{Long.valueOf((long) value)}, 1));
    }

    public final String formatBytes(long bytes) {
        double value = (double) bytes;
        if (value < 0.0d) {
            value = 0.0d;
        }
        // GB gets two decimals, the other units one, e.g. 1,572,864 is 1.5 MB and 1,023 stays 1023
        // B because KB starts at 1,024.
        return value >= 1.073741824E9d ? String.format(Locale.US, "%.2f GB", Arrays.copyOf(new Object[]{Double.valueOf(value / 1.073741824E9d)}, 1)) : value >= 1048576.0d ? String.format(Locale.US, "%.1f MB", Arrays.copyOf(new Object[]{Double.valueOf(value / 1048576.0d)}, 1)) : value >= 1024.0d ? String.format(Locale.US, "%.1f KB", Arrays.copyOf(new Object[]{Double.valueOf(value / 1024.0d)}, 1)) : String.format(Locale.US, "%d B", Arrays.copyOf(new Object[]{Long.valueOf((long) value)}, 1));
    }
}
