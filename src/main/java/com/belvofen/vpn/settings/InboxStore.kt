/*
 * Keeps inbox messages as a JSON array in a private SharedPreferences file and mirrors them into
 * the items StateFlow, which is reloaded from preferences after each write. upsertRemote records
 * the highest synced id, inserts new persisted items or marks existing ones read, and raises a
 * pending greeting for a new unread banner item. markRead, markAllRead and clearAll clear that
 * greeting again. Separate keys hold the last synced id and a rolling list of already-notified
 * ids, while focusId carries a requested item id until clearFocus.
 */
package com.belvofen.vpn.settings

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

@Singleton
class InboxStore @Inject constructor(@ApplicationContext context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * This runs loadAll during construction, so prefs must stay declared above this line.
     * Otherwise loadAll would read a prefs field that has not been set yet.
     */
    private val _items = MutableStateFlow(loadAll())
    val items: StateFlow<List<LocalInboxItem>> = _items.asStateFlow()

    private val _pendingGreeting = MutableStateFlow<LocalInboxItem?>(null)
    val pendingGreeting: StateFlow<LocalInboxItem?> = _pendingGreeting.asStateFlow()

    private val _focusId = MutableStateFlow<Long?>(null)
    val focusId: StateFlow<Long?> = _focusId.asStateFlow()

    fun requestFocus(id: Long) {
        _focusId.value = id
    }

    fun consumeGreeting() {
        // markRead clears the greeting because the ids match, so after this call the greeting is
        // gone. It is also cleared when the item is no longer in the list.
        _pendingGreeting.value?.let { markRead(it.id) }
    }

    fun dismissGreeting() {
        _pendingGreeting.value = null
    }

    /**
     * Returns 0 when nothing has been synced yet.
     */
    fun lastSyncedId(): Long = prefs.getLong(KEY_LAST_ID, 0)

    fun unreadCount(): Int = _items.value.count { !it.read }

    fun find(id: Long): LocalInboxItem? = _items.value.firstOrNull { it.id == id }

    /**
     * The lock is on this instance, so checking and recording an id are one step for callers in
     * this process. The result is true only for the first claim of an id. A blank stored value
     * splits to a single empty string, which toLongOrNull drops.
     */
    @Synchronized
    fun claimNotification(id: Long): Boolean {
        val raw = prefs.getString(KEY_NOTIFIED, "") ?: ""
        val ids = raw.split(',').mapNotNull { it.toLongOrNull() }
        if (id in ids) return false
        // Only the most recent MAX_NOTIFIED ids are remembered
        prefs.edit().putString(KEY_NOTIFIED, (ids + id).takeLast(MAX_NOTIFIED).joinToString(",")).apply()
        return true
    }

    fun upsertRemote(
        id: Long,
        title: String,
        body: String,
        channel: String,
        createdAt: String,
        persist: Boolean,
        read: Boolean = false,
        campaignId: Long = 0,
        banner: Boolean = true,
        deepLink: String = "",
    ) {
        // The last synced id only ever moves upward, and it advances even for items that are not
        // persisted.
        if (id > lastSyncedId()) {
            prefs.edit().putLong(KEY_LAST_ID, id).apply()
        }
        if (!persist) {
            refresh()
            return
        }
        val list = loadAll().toMutableList()
        val idx = list.indexOfFirst { it.id == id }
        // For an existing item only a change from unread to read is applied. Title, body and the
        // other fields are never updated, and read = false never marks an item unread again.
        if (idx >= 0) {
            if (read && !list[idx].read) {
                list[idx] = list[idx].copy(read = true)
                saveAll(list)
                if (_pendingGreeting.value?.id == id) _pendingGreeting.value = null
            }
            refresh()
            return
        }
        val item = LocalInboxItem(id, title, body, channel, createdAt, read, campaignId, banner, deepLink)
        list.add(0, item)
        saveAll(list)
        // Only a new, unread banner item becomes the pending greeting, and it replaces any earlier
        // greeting.
        if (!read && banner) _pendingGreeting.value = item
        refresh()
    }

    fun markRead(id: Long) {
        // An unknown id still rewrites the list, unchanged.
        val list = loadAll().map { if (it.id == id) it.copy(read = true) else it }
        saveAll(list)
        if (_pendingGreeting.value?.id == id) _pendingGreeting.value = null
        refresh()
    }

    fun markAllRead() {
        saveAll(loadAll().map { it.copy(read = true) })
        _pendingGreeting.value = null
        refresh()
    }

    fun clearFocus() {
        _focusId.value = null
    }

    fun clearAll() {
        // This wipes the whole file, including the last synced id and the notified ids. Afterwards
        // lastSyncedId returns 0 and claimNotification accepts old ids again. focusId is left as
        // it is.
        prefs.edit().clear().apply()
        _pendingGreeting.value = null
        refresh()
    }

    private fun refresh() {
        _items.value = loadAll()
    }

    private fun loadAll(): List<LocalInboxItem> {
        // Missing fields get defaults, but invalid JSON or any element that is not an object makes
        // getJSONObject throw, and then the whole inbox loads as empty.
        val raw = prefs.getString(KEY_ITEMS, "[]") ?: ""
        return runCatching {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    add(
                        LocalInboxItem(
                            id = o.optLong("id"),
                            title = o.optString("title"),
                            body = o.optString("body"),
                            channel = o.optString("channel"),
                            createdAt = o.optString("createdAt"),
                            read = o.optBoolean("read", false),
                            campaignId = o.optLong("campaignId", 0),
                            banner = o.optBoolean("banner", true),
                            deepLink = o.optString("deepLink"),
                        ),
                    )
                }
            }.sortedByDescending { it.id }
        }.getOrDefault(emptyList())
    }

    private fun saveAll(list: List<LocalInboxItem>) {
        val arr = JSONArray()
        // Only the first 100 entries in list order are written, so with 101 items the last one is
        // dropped.
        list.take(100).forEach { item ->
            arr.put(
                JSONObject()
                    .put("id", item.id)
                    .put("title", item.title)
                    .put("body", item.body)
                    .put("channel", item.channel)
                    .put("createdAt", item.createdAt)
                    .put("read", item.read)
                    .put("campaignId", item.campaignId)
                    .put("banner", item.banner)
                    .put("deepLink", item.deepLink),
            )
        }
        // apply updates the in-memory preferences at once, so the refresh() calls that follow
        // already read the new list.
        prefs.edit().putString(KEY_ITEMS, arr.toString()).apply()
    }

    private companion object {
        const val PREFS = "vaia_inbox"
        const val KEY_ITEMS = "items"
        const val KEY_LAST_ID = "last_synced_id"
        const val KEY_NOTIFIED = "notified_ids"
        const val MAX_NOTIFIED = 300
    }
}
