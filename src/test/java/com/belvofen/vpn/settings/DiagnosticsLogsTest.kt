/*
 * Writes 161 entries through the repository and reads them back through the use case, which also
 * exports and clears them.
 */
package com.belvofen.vpn.settings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.domain.usecase.ObserveLogsUseCase
import com.belvofen.vpn.settings.store.MultiProcessStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The event log: newest first, kept to 150 entries of at most 400 chars, exported as text, cleared. */
@RunWith(RobolectricTestRunner::class)
class DiagnosticsLogsTest {
    @Test
    fun logsAreBoundedExportedAndCleared() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val repo = DiagnosticsRepositoryImpl(MultiProcessStore(context))
        val logs = ObserveLogsUseCase(repo)
        // 160 INFO entries followed by one WARN. Only the newest 150 stay, so event 0 through
        // event 10 are dropped and the oldest kept entry is event 11.
        repeat(160) { repo.log("INFO", "event $it") }
        repo.log("WARN", "x".repeat(500))

        val kept = logs().first()
        assertEquals(150, kept.size)
        assertEquals("WARN", kept.first().level)
        // The 500-char message is cut down to 400.
        assertEquals(400, kept.first().message.length)
        assertEquals("event 11", kept.last().message)

        val text = logs.export().lines()
        assertEquals(150, text.size)
        assertTrue(text[1], text[1].matches(Regex("""\d\d\.\d\d \d\d:\d\d:\d\d INFO event 159""")))

        logs.clear()
        assertEquals(0, logs().first().size)
    }
}
