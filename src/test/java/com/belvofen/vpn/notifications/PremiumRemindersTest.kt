/*
 * Checks the reminder pipeline in two halves: which alarms the scheduler arms for a given expiry,
 * and what the receiver posts when one of them fires. The fire helper writes the expiry into the
 * app's settings before firing, then waits for the notification. The settings come from the
 * receiver's own injection, so they are the same repository the receiver uses.
 */
package com.belvofen.vpn.notifications

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.VaiaApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Premium reminders in the started app: the scheduler arms its alarms from the expiry, and a fired
 * alarm makes the receiver post the matching text (days, hours, ended) in the app's language (ru).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class)
class PremiumRemindersTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications = context.getSystemService(NotificationManager::class.java)!!

    // The app's own settings, as Hilt injects them into the receiver.
    private val settings = PremiumReminderReceiver().apply { inject(context) }.settingsRepository

    /** Sets the expiry, reschedules, fires the alarm of [kind] and returns the posted notification. */
    private fun fire(until: Long, kind: Int): Notification {
        runBlocking { settings.setPremiumUntilMillis(until) }
        PremiumReminderScheduler(context).reschedule(until)
        // Each alarm's PendingIntent carries EXTRA_KIND. single fails if the reschedule armed no
        // alarm of that kind, or more than one.
        val alarm = alarms.scheduledAlarms.single {
            shadowOf(it.operation).savedIntent.getIntExtra(PremiumReminderScheduler.EXTRA_KIND, 0) == kind
        }
        // Clearing the tray first makes the notification read at the end the one this alarm
        // produced.
        notifications.cancelAll()
        alarms.fireAlarm(alarm)
        // The post can happen after fireAlarm returns, so the loop idles the main looper and polls
        // every 20 ms, for up to 10 s, until something is posted.
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(notifications).allNotifications.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return shadowOf(notifications).allNotifications.single()
    }

    @Test
    fun schedulerArmsAlarmsFromExpiry() {
        val now = System.currentTimeMillis()
        PremiumReminderScheduler(context).reschedule(now + 2 * PremiumReminderScheduler.DAY_MS)
        // 7 and 3 days before are already past: 24 h, 12 h, 1 h before and just after the expiry remain.
        assertEquals(4, alarms.scheduledAlarms.size)
        // An expiry of 0 leaves no alarms armed: every alarm from the previous call is gone.
        PremiumReminderScheduler(context).reschedule(0)
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun receiverPostsDaysHoursAndEnded() {
        val now = System.currentTimeMillis()
        // Expiry is 3 days and 1 hour ahead, fired with the 3-day kind. The text says 3 days, so
        // whole days are counted and the extra hour is dropped.
        val days = fire(now + 3 * PremiumReminderScheduler.DAY_MS + PremiumReminderScheduler.HOUR_MS, PremiumReminderScheduler.KIND_3D)
        assertEquals("Premium скоро закончится", days.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Осталось 3 дня", days.extras.getString(Notification.EXTRA_TEXT))
        // Tapping the notice opens the app with open_earn set.
        assertEquals(true, shadowOf(days.contentIntent).savedIntent.getBooleanExtra("open_earn", false))

        // 13 h ahead on the 12-hour kind gives 13 hours, so the text uses the actual time left and
        // not the kind's nominal 12.
        val hours = fire(now + 13 * PremiumReminderScheduler.HOUR_MS, PremiumReminderScheduler.KIND_12H)
        assertEquals("Осталось 13 часов", hours.extras.getString(Notification.EXTRA_TEXT))

        // An expiry 2 s in the past, fired with the expired kind, gives the ended title.
        val ended = fire(now - 2_000, PremiumReminderScheduler.KIND_EXPIRED)
        assertEquals("Premium закончился", ended.extras.getString(Notification.EXTRA_TITLE))
    }
}
