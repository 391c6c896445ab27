/*
 * Drives the inbox screen end to end against a StubServer. Messages added on the server are pulled
 * by AccountSync into the local inbox store, and an InboxViewModel built from the same
 * AppSingletons renders them. The single test runs one fixed order: sync, render, open one
 * message, mark all read, then focus a newly pushed message. Each step waits on both the server's
 * read flags and the on-screen unread count, because the reads go out asynchronously and reach the
 * screen only after the store changes.
 */
package com.belvofen.vpn.ui.inbox

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belvofen.vpn.account.AppSingletons
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.ui.AppResources as R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The inbox over the stand-in server's messages, synced by AccountSync, with InboxViewModel built as the Hilt component builds it. */
@RunWith(RobolectricTestRunner::class)
class InboxScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun listsOpensReadsAllAndFocusesAPushedMessage() {
        val app = AppSingletons(rule.activity.applicationContext, stub)
        val uid = stub.createUser("VAIA-INBOX")
        runBlocking { app.settings.confirmUserId(uid) }
        val first = stub.addInboxMessage(uid, "Hello", "First body", "news", 0L, "")
        stub.addInboxMessage(uid, "Maintenance", "Second body", "system", 0L, "")
        // AccountSync stores on an IO thread; the view model hears it on the main looper.
        fun sync() {
            runBlocking { app.accountSync.syncInbox(uid, postSystem = false).getOrThrow() }
            ShadowLooper.idleMainLooper()
        }
        // True once the server's copy of message id has its read flag set; single throws if that
        // id is missing or appears twice.
        fun serverRead(id: Long) = stub.inbox(uid).single { it["id"] == id }["read"] == true
        fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
        // Counts matching nodes instead of asserting, so it can serve as a waitUntil condition
        // that returns false rather than failing.
        fun shows(t: String) = rule.onAllNodes(hasText(t)).fetchSemanticsNodes().isNotEmpty()
        sync()
        rule.setContent { InboxScreen(onNavigateBack = {}, viewModel = InboxViewModel(app.inbox, app.settings, app.adminApi)) }

        rule.onNodeWithText("Maintenance").assertExists()
        // Both messages start unread, so the header shows the count 2; opening Hello must bring it
        // down to 1 once the read has reached the server and the screen.
        rule.waitUntil(5_000) { shows(text(R.string.inbox_unread_count, 2)) }
        rule.onNodeWithText("Hello").performClick()
        rule.waitUntil(10_000) { serverRead(first) }
        rule.waitUntil(5_000) { shows(text(R.string.inbox_unread_count, 1)) }

        rule.onNodeWithText(text(R.string.inbox_mark_all)).performClick()
        rule.waitUntil(10_000) { stub.inbox(uid).all { it["read"] == true } }
        // With nothing left unread, the mark-all action is no longer on screen.
        assertTrue(!shows(text(R.string.inbox_mark_all)))

        // A message opened from a push notification is focused: opened and marked read.
        val pushed = stub.addInboxMessage(uid, "Gift", "An hour of premium", "news", 0L, "")
        sync()
        app.inbox.requestFocus(pushed)
        // Waits on both the local store and the server, so focusing must open the message and mark
        // it read on both sides.
        rule.waitUntil(10_000) { app.inbox.find(pushed)?.read == true && serverRead(pushed) }
        rule.onNodeWithText("An hour of premium").assertExists()
    }

    companion object {
        @ClassRule @JvmField val server = StubServerRule()
        val stub get() = server.stub
    }
}
