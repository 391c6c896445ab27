/*
 * Singleton that renders millisecond durations as clock-style strings in the US locale. The input
 * first goes through a_2.k with 0L. The result is then split into whole hours, and into minutes
 * and seconds each taken modulo 60 via TimeUnit.
 */
package com.belvofen.vpn.core.util;

import a.a_2;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TimeFormatter {

    public static final TimeFormatter INSTANCE = new TimeFormatter();

    private TimeFormatter() {
    }

    public final String formatRemaining(long millis) {
        long nonNegative = a_2.k(millis, 0L);
        long hours = TimeUnit.MILLISECONDS.toHours(nonNegative);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(nonNegative) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(nonNegative) % 60;
        // There are three layouts: 24 hours or more gives days, then hours mod 24 and minutes; one
        // hour or more gives HH:MM:SS; otherwise MM:SS. For example, 90,061,000 ms is 25 h 1 m 1
        // s, printed as 1д 01:01.
        return hours >= 24 ? String.format(Locale.US, "%dд %02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours / 24), Long.valueOf(hours % 24), Long.valueOf(minutes)}, 3)) : hours >= 1 ? String.format(Locale.US, "%02d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3)) : String.format(Locale.US, "%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}, 2));
    }

    public final String formatShort(long millis) {
        long nonNegative = a_2.k(millis, 0L);
        long hours = TimeUnit.MILLISECONDS.toHours(nonNegative);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(nonNegative) % 60;
        // Hours are not folded into days here, so 90,061,000 ms gives 25h 01m. Anything under an
        // hour falls through to MM:SS.
        if (hours > 0) {
            return String.format(Locale.US, "%dh %02dm", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes)}, 2));
        }
        return String.format(Locale.US, "%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(nonNegative) % 60)}, 2));
    }
}
