/*
 * Handles the reminder alarms armed by the scheduler. It reads the kind and the armed expiry from
 * the intent, looks up the current expiry on a background coroutine, and posts a notification when
 * a reminder is returned. goAsync keeps the broadcast alive until the coroutine's finally block
 * calls finish, and post creates the channel before it builds and shows the notification.
 */
package com.belvofen.vpn.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.belvofen.vpn.MainActivity
import com.belvofen.vpn.R
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.domain.repository.SettingsRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Fires the subscription reminders scheduled by [PremiumReminderScheduler]. It re-reads the
 * current expiry (falling back to the one the alarm was armed with) and lets
 * [subscriptionReminder] decide whether a reminder is still due before posting it.
 */
@AndroidEntryPoint
class PremiumReminderReceiver : Hilt_PremiumReminderReceiver() {

    @Inject lateinit var settingsRepository: SettingsRepository

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        // A null intent or any other action is ignored before any async work starts.
        if (intent == null || intent.action != PremiumReminderScheduler.ACTION) return
        // A missing kind extra reads as 0 and a missing expiry as 0L, and both are passed on
        // unchanged.
        val kind = intent.getIntExtra(PremiumReminderScheduler.EXTRA_KIND, 0)
        val armedUntil = intent.getLongExtra(PremiumReminderScheduler.EXTRA_UNTIL, 0L)
        // The application context is captured because the coroutine keeps running after onReceive
        // has returned.
        val app = context.applicationContext
        val pending = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                // If reading settings throws, the expiry carried by the alarm is used instead, so
                // a repository failure still lets the reminder be evaluated.
                val until =
                    runCatching { settingsRepository.getSettings().premiumUntilMillis }
                        .getOrDefault(armedUntil)
                val reminder = PremiumReminderSchedulerKt.subscriptionReminder(kind, until, System.currentTimeMillis())
                if (reminder == null) {
                    DiagLogger.i(TAG, "skip kind=$kind armed=$armedUntil until=$until")
                } else {
                    // A failure while posting is only logged, so it does not surface as an
                    // uncaught exception on the IO dispatcher.
                    runCatching { post(app, reminder) }
                        .onFailure { DiagLogger.w(TAG, "post kind=$kind failed", it) }
                }
            } finally {
                // finish must run on every path, exceptions included, or the pending broadcast is
                // never released.
                pending.finish()
            }
        }
    }

    /**
     * Creating a channel whose id already exists does not add a second one, so this can run before
     * every post.
     */
    private fun ensureChannel(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(
            NotificationChannel(
                PremiumReminderScheduler.CHANNEL_ID,
                context.getString(R.string.sub_reminder_channel),
                NotificationManager.IMPORTANCE_DEFAULT,
            ),
        )
    }

    private fun post(context: Context, reminder: SubscriptionReminder) {
        ensureChannel(context)
        val res = context.resources
        val (title, body) = when (reminder) {
            is SubscriptionReminder.EndsIn -> {
                // The unit only selects which plural resource is used.
                val qty = when (reminder.unit) {
                    SubscriptionReminder.Span.DAYS -> R.plurals.sub_reminder_ends_in_days
                    SubscriptionReminder.Span.HOURS -> R.plurals.sub_reminder_ends_in_hours
                    SubscriptionReminder.Span.MINUTES -> R.plurals.sub_reminder_ends_in_minutes
                }
                // count is passed twice: first to choose the plural form, then as the format
                // argument, so 3 days picks the form for three and substitutes 3.
                res.getString(R.string.sub_reminder_title) to res.getQuantityString(qty, reminder.count, reminder.count)
            }
            SubscriptionReminder.Ended ->
                res.getString(R.string.sub_reminder_ended_title) to res.getString(R.string.sub_reminder_ended_body)
        }
        // Tapping opens MainActivity with the open_earn extra; the fixed request code and
        // FLAG_UPDATE_CURRENT make every reminder reuse one PendingIntent.
        val open = PendingIntent.getActivity(
            context,
            OPEN_REQUEST,
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("open_earn", true),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(context, PremiumReminderScheduler.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_vaia)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(open)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(NOTIFICATION_ID, notification)
    }

    private companion object {
        /**
         * One fixed id, so each new reminder replaces the previous one instead of stacking.
         */
        const val NOTIFICATION_ID = 9100
        const val OPEN_REQUEST = 9000
        const val TAG = "PremiumReminders"
    }
}
