package com.belvofen.vpn.settings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The local inbox: remote items upserted once, read one by one or all at once, kept across instances. */
@RunWith(RobolectricTestRunner::class)
class InboxStoreTest {
    @Test
    fun upsertReadAndReadAll() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val inbox = InboxStore(context)
        inbox.upsertRemote(1, "Hello", "first", "inbox", "2025-01-01", persist = true)
        inbox.upsertRemote(2, "News", "second", "inbox", "2025-01-02", persist = true)
        inbox.upsertRemote(2, "News", "second again", "inbox", "2025-01-02", persist = true)
        inbox.upsertRemote(3, "Push only", "not kept", "push", "2025-01-03", persist = false)

        assertEquals(listOf(2L, 1L), inbox.items.value.map { it.id })
        assertEquals("second", inbox.find(2)?.body)
        assertEquals(3L, inbox.lastSyncedId())
        assertEquals(2L, inbox.pendingGreeting.value?.id)

        inbox.markRead(2)
        assertNull(inbox.pendingGreeting.value)
        assertEquals(1, inbox.unreadCount())

        inbox.markAllRead()
        val reopened = InboxStore(context)
        assertEquals(0, reopened.unreadCount())
        assertTrue(reopened.items.value.all { it.read })
        assertEquals(3L, reopened.lastSyncedId())
    }
}
