/*
 * Upserts items into one InboxStore, then opens a second instance over the same context to check
 * what was kept.
 */
package com.belvofen.vpn.settings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The local inbox: remote items upserted once, kept across instances. */
@RunWith(RobolectricTestRunner::class)
class InboxStoreTest {
    @Test
    fun upsertOnceAndKeptAcrossInstances() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val inbox = InboxStore(context)
        inbox.upsertRemote(1, "Hello", "first", "inbox", "2025-01-01", persist = true)
        inbox.upsertRemote(2, "News", "second", "inbox", "2025-01-02", persist = true)
        // A second upsert of id 2 is ignored, so its body stays second.
        inbox.upsertRemote(2, "News", "second again", "inbox", "2025-01-02", persist = true)
        // Id 3 is not persisted, so it never appears in items, yet lastSyncedId still moves up to
        // 3.
        inbox.upsertRemote(3, "Push only", "not kept", "push", "2025-01-03", persist = false)

        assertEquals(listOf(2L, 1L), inbox.items.value.map { it.id })
        assertEquals("second", inbox.find(2)?.body)
        assertEquals(3L, inbox.lastSyncedId())
        // pendingGreeting points at id 2, the newest persisted item, not the unpersisted 3.
        assertEquals(2L, inbox.pendingGreeting.value?.id)

        val reopened = InboxStore(context)
        // The reopened store sees the same items and the same cursor, so both were written out.
        assertEquals(listOf(2L, 1L), reopened.items.value.map { it.id })
        assertEquals(3L, reopened.lastSyncedId())
    }
}
