/*
 * Keeps a retry queue of outbound requests in a JSON file in app storage, skips any request whose
 * idempotency key is already queued, and caps the queue's size. Each public operation reads the
 * whole file through load under one lock, and operations that change the queue write the full list
 * back through save. Apart from the file, the only shared state is the flush counter. flush passes
 * each due item to a sender that the caller supplies, keeps failed items with an exponential
 * backoff, and drops an item once it reaches the attempt limit. diagnostics summarizes the current
 * snapshot.
 */
package com.belvofen.vpn.network

import android.content.Context

import com.belvofen.vpn.core.diag.DiagLogger

import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.min

import org.json.JSONArray
import org.json.JSONObject

class OutboundQueue(
    context: Context,
) {
    /**
     * One queued request; attempts and nextAttemptAt are the only fields flush changes.
     */
    data class Item(
        val id: String,
        val kind: String,
        val idempotencyKey: String,
        val path: String,
        val query: Map<String, String>,
        val createdAt: Long,
        val attempts: Int,
        val nextAttemptAt: Long,
    )

    private val file = File(context.applicationContext.filesDir, "outbound_queue.json")
    private val lock = Any()
    /**
     * Counts finished flush calls for diagnostics; it is incremented after the lock is released.
     */
    private val flushAttempts = AtomicInteger(0)

    fun enqueue(kind: String, path: String, query: Map<String, String>, idempotencyKey: String = UUID.randomUUID().toString()) {
        synchronized(lock) {
            val items = load().toMutableList()
            // If the key is already queued, the call returns without writing, so the first item
            // with that key stays in the queue.
            if (items.any { it.idempotencyKey == idempotencyKey }) {
                DiagLogger.d(TAG, "dedup skip $kind $idempotencyKey")
                return
            }
            // Evicts from the front (the earliest added), so the list never holds more than
            // MAX_ITEMS (200) after the add.
            while (items.size >= MAX_ITEMS) items.removeAt(0)
            // The id is the first 16 characters of a random UUID string.
            val id = UUID.randomUUID().toString().take(16)
            // nextAttemptAt is set to the current time, so the new item is due on the next flush.
            items.add(
                Item(
                    id = id,
                    kind = kind,
                    idempotencyKey = idempotencyKey,
                    path = path,
                    query = query,
                    createdAt = System.currentTimeMillis(),
                    attempts = 0,
                    nextAttemptAt = System.currentTimeMillis(),
                ),
            )
            save(items)
            DiagLogger.i(TAG, "enqueued $kind size=${items.size}")
        }
    }

    fun size(): Int = synchronized(lock) { load().size }

    fun clear() {
        // With no file, load returns an empty list, which empties the queue.
        synchronized(lock) { file.delete() }
    }

    fun snapshot(): List<Item> = synchronized(lock) { load() }

    fun diagnostics(): Map<String, Any> {
        val items = snapshot()
        val byKind = items.groupingBy { it.kind }.eachCount()
        val oldest = items.minOfOrNull { System.currentTimeMillis() - it.createdAt }
        return mapOf(
            "size" to items.size,
            "kinds" to byKind,
            "oldest_age_ms" to (oldest ?: 0L),
            "flush_cycles" to flushAttempts.get(),
        )
    }

    /**
     * Returns how many items the sender accepted. The sender runs while the lock is held, and the
     * retained list is saved afterwards, so anything the sender writes to this queue's file is
     * replaced.
     */
    fun flush(sender: (Item) -> Boolean): Int {
        val now = System.currentTimeMillis()
        var flushed = 0
        synchronized(lock) {
            val items = load().toMutableList()
            val retained = mutableListOf<Item>()
            for (it in items) {
                // An item that is not yet due is kept unchanged, and no attempt is counted.
                if (it.nextAttemptAt > now) {
                    retained += it
                    continue
                }
                // A thrown exception counts as a failed send.
                val ok = try { sender(it) } catch (e: Throwable) { false }
                if (ok) {
                    flushed++
                } else {
                    val attempts = it.attempts + 1
                    // With MAX_ATTEMPTS at 12, an item is dropped on its 12th failure.
                    if (attempts >= MAX_ATTEMPTS) {
                        DiagLogger.w(TAG, "drop ${it.kind} after $attempts attempts")
                    } else {
                        // For example, the first failure sets attempts to 1, so the item's next
                        // try is 2 seconds later.
                        retained += it.copy(
                            attempts = attempts,
                            nextAttemptAt = now + backoffMs(attempts),
                        )
                    }
                }
            }
            save(retained)
        }
        flushAttempts.incrementAndGet()
        return flushed
    }

    /**
     * The delay is 1000 ms times 2 to the power min(6, attempts): 1 gives 2 s, 3 gives 8 s, and 6
     * or more gives 64 s, which is below the 15-minute cap.
     */
    private fun backoffMs(attempts: Int): Long {
        val exp = min(6, attempts)
        val base = 1_000L * (1 shl exp)
        return min(base, 15 * 60_000L)
    }

    /**
     * A missing field falls back to the optX default: an empty string or 0.
     */
    private fun load(): List<Item> {
        if (!file.exists()) return emptyList()
        return runCatching {
            val arr = JSONArray(file.readText())
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // Query values are read as strings, and a missing query object becomes an
                    // empty map.
                    val q = o.optJSONObject("query")?.let { obj ->
                        buildMap { obj.keys().forEach { k -> put(k, obj.optString(k)) } }
                    } ?: emptyMap()
                    add(
                        Item(
                            id = o.optString("id"),
                            kind = o.optString("kind"),
                            idempotencyKey = o.optString("idempotency_key"),
                            path = o.optString("path"),
                            query = q,
                            createdAt = o.optLong("created_at"),
                            attempts = o.optInt("attempts"),
                            nextAttemptAt = o.optLong("next_attempt_at"),
                        ),
                    )
                }
            }
        }.getOrElse {
            // The corrupt content stays on disk until the next save overwrites it with the new
            // list.
            DiagLogger.w(TAG, "queue corrupt — reset", it)
            emptyList()
        }
    }

    /**
     * Rewrites the entire file on each call; the JSON keys must match the ones load reads.
     */
    private fun save(items: List<Item>) {
        val arr = JSONArray()
        items.forEach { item ->
            val q = JSONObject()
            item.query.forEach { (k, v) -> q.put(k, v) }
            arr.put(
                JSONObject()
                    .put("id", item.id)
                    .put("kind", item.kind)
                    .put("idempotency_key", item.idempotencyKey)
                    .put("path", item.path)
                    .put("query", q)
                    .put("created_at", item.createdAt)
                    .put("attempts", item.attempts)
                    .put("next_attempt_at", item.nextAttemptAt),
            )
        }
        file.writeText(arr.toString())
    }

    companion object {
        private const val TAG = "OutboundQueue"
        const val MAX_ITEMS = 200
        const val MAX_ATTEMPTS = 12
    }
}
