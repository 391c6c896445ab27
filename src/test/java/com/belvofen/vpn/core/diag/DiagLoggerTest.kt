/*
 * Walks DiagLogger through its lifecycle in one test. An in-memory ring keeps the newest 100
 * lines. The log file rotates into a ".1" file as it grows. An exported report holds the ring, an
 * API-failure line and the file tail. wipe empties both the ring and the diag directory.
 */
package com.belvofen.vpn.core.diag

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiagLoggerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun keepsRingRotatesAndExportsReport() {
        DiagLogger.init(context)
        repeat(150) { DiagLogger.i("T", "line $it") }
        val ring = DiagLogger.recent()
        assertEquals(100, ring.size)
        assertTrue(ring.first().endsWith("T: line 50"))
        assertTrue(ring.last().endsWith("T: line 149"))

        val log = File(context.filesDir, "diag/vaia-diag.log")
        val big = "x".repeat(16 * 1024)
        // 70 warnings of 16 KiB each write about 1.1 MiB, enough for a rotation, after which the
        // current file must be below MAX_LOG_BYTES.
        repeat(70) { DiagLogger.w("T", "$it $big") }
        assertTrue(File(context.filesDir, "diag/vaia-diag.log.1").exists())
        assertTrue(log.length() < DiagFiles.MAX_LOG_BYTES)

        DiagLogger.apiFailure("GET", "https://api.example.net/x", "HTTP 503", 12)
        val report = DiagLogger.exportReport(context)
        assertTrue(report.name.startsWith("diag-report-"))
        val text = report.readText()
        assertTrue(text.contains("--- ring buffer ---"))
        // The line format is method, URL, FAIL, elapsed ms, then the error text.
        assertTrue(text.contains("GET https://api.example.net/x FAIL 12ms: HTTP 503"))
        assertTrue(text.contains("--- file tail ---"))

        DiagLogger.wipe(context)
        assertEquals(emptyList<String>(), DiagLogger.recent())
        assertTrue(File(context.filesDir, "diag").listFiles().isNullOrEmpty())
    }
}
