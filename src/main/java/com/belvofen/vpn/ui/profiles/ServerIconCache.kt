package com.belvofen.vpn.ui.profiles

import android.graphics.BitmapFactory
import android.os.SystemClock
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.belvofen.vpn.ui.profiles.iconSampleSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * Downloads and caches server icons off the main thread.
 *
 * Icons are HTTPS-only, size-capped, and decoded via [iconSampleSize] into a
 * [BitmapFactory] sample no larger than the target. The cache is LRU-bounded
 * to [MAX_ENTRIES] entries, so memory cannot grow without limit.
 */
object ServerIconCache {

    /**
     * Counts keys, not URLs: one URL requested at two target sizes fills two slots.
     */
    private const val MAX_ENTRIES = 64
    /**
     * 256 * 1024 = 262,144 bytes, applied to both the advertised length and the bytes actually
     * read.
     */
    private const val MAX_BYTES = 256 * 1024
    /** Default decoded edge in pixels. */
    const val FALLBACK_TARGET_PX = 128
    private const val TIMEOUT_MS = 5_000
    /** Overall per-image deadline so a dripped response can't pin a worker. */
    private const val TOTAL_BUDGET_MS = 10_000L

    // Access-order LRU: the oldest entry is evicted once over capacity.
    private val cache = object : LinkedHashMap<String, ImageBitmap>(
        16, 0.75f, true,
    ) {
        // Runs after each insert, so the 65th entry evicts the least recently read or written one.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ImageBitmap>?): Boolean =
            size > MAX_ENTRIES
    }

    /** Loads in progress by key, so concurrent requests share one download. */
    private val inFlight = HashMap<String, Deferred<ImageBitmap?>>()

    /**
     * SupervisorJob keeps one failed load from cancelling the others; loads outlive a cancelled
     * caller.
     */
    private val loads = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Synchronized
    fun get(key: String): ImageBitmap? = cache[key]

    @Synchronized
    fun put(key: String, bitmap: ImageBitmap) {
        cache[key] = bitmap
    }

    /** Cache key includes the requested decode edge, so each size is cached separately. */
    fun key(url: String, targetPx: Int): String = "$targetPx|$url"

    /**
     * Returns the cached icon for [url] at edge [targetPx], or fetches it on [loads],
     * joining a load already in flight for the same key. Returns null on failure.
     */
    suspend fun load(url: String, targetPx: Int): ImageBitmap? {
        val cacheKey = key(url, targetPx)
        // The cache check and the in-flight registration share one lock, so two callers can never
        // start the same fetch.
        val pending = synchronized(ServerIconCache) {
            cache[cacheKey]?.let { return it }
            inFlight.getOrPut(cacheKey) {
                loads.async {
                    try {
                        fetch(url, targetPx)?.also { put(cacheKey, it) }
                    } finally {
                        // Removed in finally so a failed or null result is not remembered; the
                        // next load retries. The put runs first, so no gap misses both maps.
                        synchronized(ServerIconCache) { inFlight.remove(cacheKey) }
                    }
                }
            }
        }
        // Awaited outside the lock so waiting callers never block other keys.
        return pending.await()
    }

    /** Reads the bounds first, then decodes at a reduced sample size. */
    private fun decodeSampled(bytes: ByteArray, targetPx: Int): ImageBitmap? {
        // inJustDecodeBounds then decode at the target's sample size, so
        // a large raster never occupies a full-resolution bitmap.
        val probe = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, probe)
        // Bytes that are not a decodable image report no bounds and yield null.
        if (probe.outWidth <= 0 || probe.outHeight <= 0) return null
        val sample = iconSampleSize(probe.outWidth, probe.outHeight, targetPx)
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)?.asImageBitmap()
    }

    /** HTTPS-only + size-capped fetch, decoded once at the target sample size. */
    private fun fetch(url: String, targetPx: Int): ImageBitmap? {
        val target = runCatching { URL(url) }.getOrNull() ?: return null
        if (!target.protocol.equals("https", ignoreCase = true)) {
            return null
        }
        // A cast failure also returns null instead of throwing.
        val conn = runCatching { target.openConnection() as HttpsURLConnection }.getOrNull() ?: return null
        return try {
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            // HttpURLConnection does not follow a redirect that changes protocol, so an
            // https-to-http hop is not followed.
            conn.instanceFollowRedirects = true
            conn.useCaches = false
            if (conn.responseCode != 200) {
                null
            } else if (conn.contentLengthLong > MAX_BYTES) {
                null // Advertised as oversized — never read it.
            } else {
                val bytes = conn.inputStream.use { readCapped(it) }
                if (bytes == null) {
                    null
                } else {
                    decodeSampled(bytes, targetPx)
                }
            }
        } catch (e: Exception) {
            null // Network or I/O failure.
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Reads [stream] fully, failing soft (null) if it exceeds [MAX_BYTES] or
     * the per-image deadline — so an oversized or dripped response never
     * downloads/decodes in full.
     */
    private fun readCapped(stream: InputStream): ByteArray? {
        val deadline = SystemClock.elapsedRealtime() + TOTAL_BUDGET_MS
        val out = ByteArrayOutputStream()
        val buf = ByteArray(8 * 1024)
        while (true) {
            val n = stream.read(buf)
            if (n < 0) break
            // Checked before writing, so the buffer never exceeds MAX_BYTES; exactly 262,144 bytes
            // is accepted.
            if (out.size() + n > MAX_BYTES) return null
            out.write(buf, 0, n)
            // Checked only between reads; one blocked read can still run up to TIMEOUT_MS past the
            // deadline.
            if (SystemClock.elapsedRealtime() > deadline) return null
        }
        return out.toByteArray()
    }
}
