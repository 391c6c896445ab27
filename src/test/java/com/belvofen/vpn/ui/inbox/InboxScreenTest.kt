package com.belvofen.vpn.ui.inbox

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belvofen.vpn.network.StubServerRule
import com.belvofen.vpn.ui.AppResources as R
import com.belvofen.vpn.ui.settings.ScreensGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The inbox over the stand-in server's messages, with InboxViewModel built as the Hilt component builds it. */
@RunWith(RobolectricTestRunner::class)
class InboxScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun listsOpensReadsAllAndFocusesAPushedMessage() {
        val graph = ScreensGraph(rule.activity.applicationContext, stub)
        val uid = stub.createUser("VAIA-INBOX")
        runBlocking { graph.settings.confirmUserId(uid) }
        val first = stub.addInboxMessage(uid, "Hello", "First body", "news", 0L, "")
        stub.addInboxMessage(uid, "Maintenance", "Second body", "system", 0L, "")
        // What the account sync does with the server's inbox.
        fun sync() = runBlocking {
            graph.adminApi.fetchInbox(uid, graph.inbox.lastSyncedId()).getOrThrow().forEach {
                graph.inbox.upsertRemote(it.id, it.title, it.body, it.channel, it.createdAt, persist = true, read = it.read)
            }
        }
        fun serverRead(id: Long) = stub.inbox(uid).single { it["id"] == id }["read"] == true
        fun text(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
        fun shows(t: String) = rule.onAllNodes(hasText(t)).fetchSemanticsNodes().isNotEmpty()
        sync()
        rule.setContent { InboxScreen(onNavigateBack = {}, viewModel = InboxViewModel(graph.inbox, graph.settings, graph.adminApi)) }

        rule.onNodeWithText("Maintenance").assertExists()
        rule.waitUntil(5_000) { shows(text(R.string.inbox_unread_count, 2)) }
        rule.onNodeWithText("Hello").performClick()
        rule.waitUntil(10_000) { serverRead(first) }
        rule.waitUntil(5_000) { shows(text(R.string.inbox_unread_count, 1)) }

        rule.onNodeWithText(text(R.string.inbox_mark_all)).performClick()
        rule.waitUntil(10_000) { stub.inbox(uid).all { it["read"] == true } }
        assertTrue(!shows(text(R.string.inbox_mark_all)))

        // A message opened from a push notification is focused: opened and marked read.
        val pushed = stub.addInboxMessage(uid, "Gift", "An hour of premium", "news", 0L, "")
        sync()
        graph.inbox.requestFocus(pushed)
        rule.waitUntil(10_000) { graph.inbox.find(pushed)?.read == true && serverRead(pushed) }
        rule.onNodeWithText("An hour of premium").assertExists()
    }

    companion object {
        @ClassRule @JvmField val server = StubServerRule()
        val stub get() = server.stub
    }
}
