/*
 * Tracks when each cache bucket key was last refreshed; markFresh records the time and isStale
 * compares it against the bucket's TTL.
 */
package com.belvofen.vpn.core.cache

/** Centralized in-memory cache staleness tracking. */
object CacheManager {
    private val touched = mutableMapOf<String, Long>()

    fun isStale(bucket: CacheBucket, nowMs: Long = System.currentTimeMillis()): Boolean {
        // Long.MAX_VALUE TTL means never stale, even if never marked.
        if (bucket.ttlMs == Long.MAX_VALUE) return false
        val last = synchronized(touched) { touched[bucket.key] } ?: return true
        // Example: TTL 5000 marked at 1000 is stale from 6000.
        return (nowMs - last) >= bucket.ttlMs
    }

    fun markFresh(bucket: CacheBucket) {
        synchronized(touched) {
            touched[bucket.key] = System.currentTimeMillis()
        }
    }

    fun clear(bucket: CacheBucket) {
        synchronized(touched) { touched.remove(bucket.key) }
    }

    fun clearAll() {
        synchronized(touched) { touched.clear() }
    }

    fun policies(): List<CacheBucket> = CacheBucket.entries.sortedBy { it.priority }
}
