/*
 * Arms one wake-up alarm per reminder kind for a given premium expiry, each a broadcast to
 * PremiumReminderReceiver carrying the kind and the expiry. Every kind has its own request code,
 * so an alarm can be replaced or cancelled by rebuilding a PendingIntent with that code, whatever
 * its extras.
 */
package com.belvofen.vpn.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.belvofen.vpn.core.diag.DiagLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Schedules subscription reminders relative to the premium expiry timestamp: one alarm for each
 * entry of [OFFSETS] before the expiry and one shortly after it. Rescheduling cancels all
 * previously set reminder alarms first.
 */
@Singleton
class PremiumReminderScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun reschedule(expiryMillis: Long) {
        // Cancelling first clears alarms armed for an older expiry, and it runs even when the new
        // expiry is 0, so ending a subscription clears all of them.
        cancelAll()
        if (expiryMillis <= 0) return // no subscription → nothing to remind about
        val now = System.currentTimeMillis()
        OFFSETS.forEach { (kind, offset) ->
            val trigger = expiryMillis - offset
            // Offsets already past, or due within 5 seconds, are skipped; with the expiry 2 days
            // away, the 7-day and 3-day alarms are skipped and the 24h, 12h and 1h ones are set.
            if (trigger > now + 5_000) scheduleAt(trigger, kind, expiryMillis)
        }
        // Expired: a single reminder just after the expiry.
        val t = expiryMillis + 5_000
        if (t > now) {
            scheduleAt(t, KIND_EXPIRED, expiryMillis)
        }
        DiagLogger.i(TAG, "rescheduled until=$expiryMillis")
    }

    fun cancelAll() {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The until value does not matter here: PendingIntent matching ignores extras, so the
        // action and request code find the alarm that was set with the real expiry.
        ALL_KINDS.forEach { kind -> am.cancel(pending(kind, 0L, create = true)) }
    }

    private fun pending(kind: Int, until: Long, create: Boolean): PendingIntent {
        val intent = Intent(context, PremiumReminderReceiver::class.java)
            .setAction(ACTION)
            .putExtra(EXTRA_KIND, kind)
            .putExtra(EXTRA_UNTIL, until)
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        // The request code is REQUEST_BASE plus the kind, 8201 to 8206, one per kind.
        return PendingIntent.getBroadcast(context, REQUEST_BASE + kind, intent, flags)
    }

    private fun scheduleAt(triggerMs: Long, kind: Int, until: Long) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pi = pending(kind, until, create = false)
        // A failure from AlarmManager is logged and leaves only that kind unscheduled.
        runCatching { am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMs, pi) }
            .onFailure { DiagLogger.w(TAG, "schedule kind=$kind failed", it) }
    }

    companion object {
        const val ACTION = "com.belvofen.vpn.PREMIUM_REMINDER"
        const val CHANNEL_ID = "vaia_premium"
        const val EXTRA_KIND = "kind"
        const val EXTRA_UNTIL = "until"

        const val KIND_7D = 1
        const val KIND_3D = 2
        const val KIND_24H = 3
        const val KIND_12H = 4
        const val KIND_1H = 5
        const val KIND_EXPIRED = 6

        private const val REQUEST_BASE = 8200
        private val ALL_KINDS = intArrayOf(KIND_7D, KIND_3D, KIND_24H, KIND_12H, KIND_1H, KIND_EXPIRED)

        const val MINUTE_MS = 60_000L
        const val HOUR_MS = 3_600_000L
        const val DAY_MS = 24 * HOUR_MS

        /**
         * Lead times before expiry in milliseconds; KIND_EXPIRED has no entry and is scheduled
         * separately, after the expiry.
         */
        internal val OFFSETS = listOf(
            KIND_7D to 7 * DAY_MS,
            KIND_3D to 3 * DAY_MS,
            KIND_24H to DAY_MS,
            KIND_12H to 12 * HOUR_MS,
            KIND_1H to HOUR_MS,
        )

        private const val TAG = "PremiumReminders"
    }
}
