/*
 * Checks both halves of CrashHandler. The handler installed over the default uncaught-exception
 * handler writes a pending flag and one crash file under filesDir/diag, and still passes the
 * throwable to the handler it replaced. On the next start, consumePendingCrash logs one recovery
 * line through a CrashReporter and deletes the flag, so a second call logs nothing.
 */
package com.belvofen.vpn.core.diag

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.obs.CrashReporter
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Saved when the test object is built and restored after each test, so the installed handler
     * does not carry over into other tests.
     */
    private val original = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() = Thread.setDefaultUncaughtExceptionHandler(original)

    @Test
    fun crashLeavesPendingMarkerThatNextStartConsumes() {
        var chained: Throwable? = null
        // Set before install so the new handler has this recorder to chain to.
        Thread.setDefaultUncaughtExceptionHandler { _, t -> chained = t }
        CrashHandler.install(context)

        val boom = IllegalStateException("boom at start")
        // Invoked directly rather than thrown, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), boom)
        assertEquals(boom, chained)
        val diag = File(context.filesDir, "diag")
        assertTrue(File(diag, "pending-crash.flag").exists())
        assertEquals(1, diag.listFiles { f -> f.name.startsWith("crash-") }!!.size)

        val logged = mutableListOf<String>()
        // Records only log messages; the other calls are ignored.
        val reporter = object : CrashReporter {
            override fun setUserId(userId: String) = Unit
            override fun recordNonFatal(throwable: Throwable, context: String) = Unit
            override fun log(message: String) { logged += message }
        }
        CrashHandler.consumePendingCrash(context, reporter)
        assertEquals(1, logged.size)
        assertTrue(logged[0].startsWith("Recovered after previous-session crash"))
        assertTrue(logged[0].contains("IllegalStateException: boom at start"))
        assertFalse(File(diag, "pending-crash.flag").exists())

        // Consumed once: a later start reports nothing.
        CrashHandler.consumePendingCrash(context, reporter)
        assertEquals(1, logged.size)
    }
}
