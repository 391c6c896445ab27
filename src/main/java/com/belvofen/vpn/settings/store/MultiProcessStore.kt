package com.belvofen.vpn.settings.store

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.security.SealedFields
import com.belvofen.vpn.core.security.SecretBox
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.RandomAccessFile
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

@Singleton
class MultiProcessStore @Inject constructor(
    @ApplicationContext context: Context,
) {

    private val dir = File(context.filesDir, "vaia-state").apply { mkdirs() }
    private val dataFile = File(dir, "state.json")
    private val tempFile = File(dir, "state.json.tmp")
    private val lockFile = File(dir, "state.lock")

    private val localGate = Any()
    private var frozen = false
    private val box = SecretBox.forApp(context)
    private val fields = SealedFields(SENSITIVE_KEYS, box)

    // The first disk read is deferred until the snapshot is first used.
    private val _state = MutableStateFlow<Map<String, String>>(ReadOnFirstUse(::readFromDisk))
    val state: StateFlow<Map<String, String>> = _state.asStateFlow()

    // Background work: the deferred first read, sealing of legacy plaintext and polling.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        scope.launch {
            (_state.value as? ReadOnFirstUse)?.load()
            sealLegacyPlaintext()
        }
        // Other processes write the same file; while [state] has subscribers, re-read it periodically.
        scope.launch {
            while (isActive) {
                delay(POLL_INTERVAL_MS)
                // Polling reads the file only while [state] has collectors. Without them, the file
                // is left alone.
                if (_state.subscriptionCount.value != 0) {
                    val disk = readFromDisk()
                    // Reading _state.value here forces a pending ReadOnFirstUse to load before the
                    // comparison.
                    if (disk != _state.value) _state.value = disk
                }
            }
        }
    }

    private companion object {
        const val TAG = "MultiProcessStore"
        val SENSITIVE_KEYS = setOf("subscription_url", "servers_cache_json", "pending_link_token", "vpn_uuid")
        const val POLL_INTERVAL_MS = 600L
    }

    /** Reads the raw file, opens any sealed secret in it. */
    internal fun readFromDisk(): Map<String, String> = fields.open(readStoredFromDisk()).values

    private fun readStoredFromDisk(): Map<String, String> {
        if (!dataFile.exists()) return emptyMap()
        val raw = runCatching { dataFile.readText() }.getOrNull() ?: return emptyMap()
        if (raw.isBlank()) return emptyMap()
        return runCatching {
            val json = JSONObject(raw)
            buildMap(json.length()) {
                // optString turns non-string JSON values into their string form.
                for (key in json.keys()) put(key, json.optString(key))
            }
        }.getOrElse { e ->
            Log.w(TAG, "corrupt state, resetting", e)
            emptyMap()
        }
    }

    /** Seals sensitive values that are still stored as plaintext; runs once from init. */
    private fun sealLegacyPlaintext() {
        // This unlocked pre-check skips warmUp and the file lock when nothing on disk needs
        // sealing.
        if (readStoredFromDisk().none { (k, v) -> isPlaintextSecret(k, v) }) return
        box.warmUp()
        synchronized(localGate) {
            // wipeAll may have run since this coroutine started, and sealing must not recreate the
            // file.
            if (frozen) return
            withExclusiveLock {
                // Another process may have sealed or changed the file since the pre-check, so it
                // is read again under the lock.
                val stored = readStoredFromDisk()
                val start = SystemClock.elapsedRealtime()
                val opened = fields.open(stored)
                if (opened.needsMigration) {
                    val sealed = fields.seal(stored, opened, opened.values, emptySet())
                    // Counts the secrets that are still plaintext in what is about to be written.
                    val plaintextLeft = sealed.count { (k, v) -> isPlaintextSecret(k, v) }
                    writeToDisk(sealed)
                    DiagLogger.i(
                        TAG,
                        "sealed ${opened.plaintext.size - plaintextLeft} legacy secret(s), $plaintextLeft " +
                            "left plaintext in ${SystemClock.elapsedRealtime() - start}ms",
                    )
                }
            }
        }
    }

    /** Whether this entry is a known sensitive field that is not yet sealed on disk. Empty values don't count. */
    private fun isPlaintextSecret(key: String, value: String) =
        key in SENSITIVE_KEYS && value.isNotEmpty() && !box.isSealed(value)

    /** `putStringList` decoder; tolerates missing, empty and corrupt values. Does not throw. */
    private fun decodeArray(value: String?): List<String> {
        if (value.isNullOrBlank()) return emptyList()
        return runCatching {
            val arr = JSONArray(value)
            val size = arr.length()
            ArrayList<String>(size).apply {
                for (index in 0 until size) {
                    add(arr.optString(index))
                }
            }
        }.getOrElse { emptyList() }
    }

    private fun writeToDisk(entries: Map<String, String>) {
        val json = JSONObject()
        for ((key, value) in entries) json.put(key, value)
        runCatching {
            tempFile.writeText(json.toString())
            // renameTo replaces the file in one step within the same directory. If it returns
            // false, the file is rewritten in place and the temp file is removed.
            if (!tempFile.renameTo(dataFile)) {
                dataFile.writeText(json.toString())
                tempFile.delete()
            }
        }.onFailure { Log.e(TAG, "state write failed", it) }
    }

    /**
     * Runs [block] under the cross-process file lock. If the lock can't be taken, or [block] fails under it,
     * [block] runs once more without the lock and its failure is ignored.
     */
    private inline fun withExclusiveLock(block: () -> Unit) {
        var handle: RandomAccessFile? = null
        try {
            handle = RandomAccessFile(lockFile, "rw")
            // FileChannel locks are held per process, and a second overlapping lock from this JVM
            // throws OverlappingFileLockException. Holding localGate around every caller keeps
            // threads in this process from ever asking twice.
            val lock = handle.channel.lock()
            try {
                block()
            } finally {
                runCatching { lock.release() }
            }
        } catch (t: Throwable) {
            Log.w(TAG, "lock failed, writing unguarded", t)
            runCatching { block() }
        } finally {
            handle?.let { runCatching { it.close() } }
        }
    }

    fun edit(block: (MutableMap<String, String>) -> Unit): Map<String, String> = synchronized(localGate) {
        // Once wiped, block is never run and the current snapshot is returned unchanged.
        if (frozen) return@synchronized _state.value
        val committed = _state.value
        var published: Map<String, String> = committed
        withExclusiveLock {
            // Re-read the file under the lock so values written by other processes are kept.
            val stored = readStoredFromDisk()
            val opened = fields.open(stored)
            val draft = fields.draft(opened)
            block(draft)
            writeToDisk(fields.seal(stored, opened, draft))
            // The published map is a copy of the draft. If block fails both with and without the
            // lock, this line never runs and the previous snapshot is kept and returned.
            published = LinkedHashMap(draft)
        }
        _state.value = published
        published
    }

    /**
     * A missing or non-numeric value yields defValue. Each call re-reads the file.
     */
    fun long(key: String, defValue: Long): Long = snapshot()[key]?.let { it.toLongOrNull() } ?: defValue

    fun put(key: String, value: String): Map<String, String> = edit { it[key] = value }

    /** Puts [value] first in the JSON list stored at [key], keeping at most [max] entries. */
    fun prependBounded(key: String, value: String, max: Int): Map<String, String> = edit { map ->
        val list = decodeArray(map[key]).toMutableList()
        list.add(0, value)
        // For example, max 3 with [b, c, d] and value a gives [a, b, c]. With max 0, the stored
        // list is always empty.
        while (list.size > max) list.removeAt(list.size - 1)
        map[key] = JSONArray().apply { list.forEach { put(it) } }.toString()
    }

    fun putStringList(key: String, values: List<String>): Map<String, String> = edit {
        val arr = JSONArray()
        for (item in values) arr.put(item)
        it[key] = arr.toString()
    }

    /**
     * Every call reads the file and republishes it, so values written by other processes become
     * visible.
     */
    fun snapshot(): Map<String, String> = synchronized(localGate) {
        val disk = readFromDisk()
        _state.value = disk
        disk
    }

    /** Locked read-modify-write of a Long value; returns the value [transform] produced. */
    fun updateLong(key: String, initial: Long, transform: (current: Long) -> Long): Long {
        var next = initial
        // If the store is frozen, the lambda never runs, nothing is written, and initial is
        // returned.
        edit { map -> next = transform(map[key]?.toLongOrNull() ?: initial).also { map[key] = it.toString() } }
        return next
    }

    /**
     * Clears the whole store and disables writing in this process. Runs under the same lock as [edit];
     * [frozen] blocks later writes in this process, reads keep working and just return emptiness.
     */
    fun wipeAll() {
        synchronized(localGate) {
            frozen = true
            withExclusiveLock {
                runCatching { dataFile.delete() }
                runCatching { tempFile.delete() }
            }
            _state.value = emptyMap()
        }
    }

    internal class ReadOnFirstUse(read: () -> Map<String, String>) : AbstractMap<String, String>() {
        /**
         * lazy defaults to synchronized, so read runs at most once even when several threads touch
         * the map first.
         */
        private val loaded by lazy(read)
        override fun containsKey(key: String) = loaded.containsKey(key)
        override fun get(key: String): String? = loaded[key]

        override val entries get() = loaded.entries
        override val size get() = loaded.size

        /** Forces the deferred read. */
        fun load() { loaded.size }
    }
}
