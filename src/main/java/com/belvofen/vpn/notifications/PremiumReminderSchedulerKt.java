package com.belvofen.vpn.notifications;

import java.util.Iterator;

import kotlin.Pair;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

/**
 * Derives the premium reminder for a subscription from its tier, its expiry time and the current time.
 *
 * <ul>
 *   <li>tier 6 only reports that the subscription has ended once the expiry has passed;</li>
 *   <li>any other tier looks up its reminder offset; an unknown tier gets no reminder rather than a guess;</li>
 *   <li>a reminder is given only while the remaining time is positive and no more than the offset plus
 *       {@link #RENEWAL_SLACK_MS};</li>
 *   <li>the remaining time is then bucketed by magnitude: minutes under an hour, hours under two days,
 *       days beyond that.</li>
 * </ul>
 */
public final class PremiumReminderSchedulerKt {
    /**
     * This tier never gets a countdown. It is checked before the offset table, so an entry for it
     * there would never be used.
     */
    private static final int PRODUCTION_TRIAL_TIER = 6;

    /**
     * Extra time beyond a tier's reminder offset during which the reminder is still given.
     */
    private static final long RENEWAL_SLACK_MS = 12L * 60L * 60_000L;

    public static final SubscriptionReminder subscriptionReminder(int tierId, long expiresAtMillis, long nowMillis) {
        if (tierId == PRODUCTION_TRIAL_TIER) {
            // An expiry equal to now counts as ended.
            return expiresAtMillis <= nowMillis ? SubscriptionReminder.Ended.INSTANCE : null;
        }

        // Offsets pair a tier id with its reminder offset in milliseconds.
        Pair<Integer, Long> offset = null;
        // The first entry whose tier matches wins; later entries for the same tier are ignored.
        Iterator<Pair<Integer, Long>> iterator = PremiumReminderScheduler.Companion.getOFFSETS$app_release().iterator();
        while (iterator.hasNext()) {
            Pair<Integer, Long> candidate = iterator.next();
            if (((Number) candidate.getFirst()).intValue() == tierId) {
                offset = candidate;
                break;
            }
        }
        if (offset == null) {
            return null;
        }
        long offsetMs = ((Number) offset.getSecond()).longValue();

        // For example, a 24 h offset plus the 12 h slack (43,200,000 ms) gives a window of 36 h,
        // or 129,600,000 ms.
        long remaining = expiresAtMillis - nowMillis;
        // For these tiers, reaching expiry gives no reminder at all, unlike tier 6.
        if (remaining <= 0L) {
            return null;
        }
        // Further ahead of the deadline than this tier's reminder offset plus the slack.
        if (remaining > offsetMs + RENEWAL_SLACK_MS) {
            return null;
        }

        // Widened to double so the divisions below keep fractions; 90,000 ms gives 1.5 minutes.
        double remainingMs = remaining;
        long minutes = MathKt.roundToLong(remainingMs / 60000L);
        long hours = MathKt.roundToLong(remainingMs / 3600000L);
        // Checked in order, so under 60 minutes never reaches the hour or day span.
        if (minutes < 60L) {
            return new SubscriptionReminder.EndsIn((int) RangesKt.coerceAtLeast(minutes, 1L), SubscriptionReminder.Span.MINUTES);
        } else if (hours < 48L) {
            return new SubscriptionReminder.EndsIn((int) hours, SubscriptionReminder.Span.HOURS);
        } else {
            // Only 48 hours and beyond are shown in days.
            return new SubscriptionReminder.EndsIn((int) MathKt.roundToLong(remainingMs / 86400000L), SubscriptionReminder.Span.DAYS);
        }
    }
}
