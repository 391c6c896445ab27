/*
 * Runs fetches one at a time behind a mutex and lets callers reuse the last stored result for the
 * same key instead of fetching again. A shared ticket counter orders requests against the start
 * and end of each fetch, so a caller that waited while another fetch ran can take that fetch's
 * result. At most one reusable result is kept.
 */
package com.belvofen.vpn.data

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicLong

internal class SingleFlight<K, T>(
    private val windowMs: Long,
    private val clock: () -> Long,
) {
    enum class Source { FETCHED, SHARED, RECENT }

    class Served<T>(
        val value: T,
        val source: Source,
    )

    class Outcome<T>(
        val value: T,
        val reusable: Boolean,
    )

    class Done<K, T>(
        val key: K,
        val value: T,
        val startedTicket: Long,
        val finishedTicket: Long,
        val finishedAt: Long,
    )

    private val mutex = Mutex()
    private val tickets = AtomicLong()
    private var last: Done<K, T>? = null

    suspend fun get(
        shared: Boolean,
        key: suspend () -> K,
        fetch: suspend (K) -> Outcome<T>,
    ): Served<T> {
        // Taken before waiting on the lock, so any fetch that starts later gets a higher ticket.
        // For example, a request with ticket 2 that waits behind a fetch started at 3 and finished
        // at 4 is served SHARED.
        val requestTicket = tickets.incrementAndGet()
        return mutex.withLock {
            val requestKey = key()
            val previous = last?.takeIf { it.key == requestKey }
            // Reuse a result whose fetch started (or, if not shared, finished) after this request was issued,
            // or one that finished within the reuse window.
            val source = when {
                previous == null -> null
                shared -> previous.takeIf { it.startedTicket > requestTicket }?.let { Source.SHARED }
                previous.finishedTicket > requestTicket -> Source.SHARED
                clock() - previous.finishedAt < windowMs -> Source.RECENT
                else -> null
            }
            if (previous != null && source != null) {
                return@withLock Served(previous.value, source)
            }

            val startedTicket = tickets.incrementAndGet()
            val outcome = fetch(requestKey)
            // A non-reusable outcome clears the stored result, so the next request fetches again.
            last = if (outcome.reusable) {
                Done(
                    key = requestKey,
                    value = outcome.value,
                    startedTicket = startedTicket,
                    finishedTicket = tickets.incrementAndGet(),
                    finishedAt = clock(),
                )
            } else {
                null
            }
            Served(outcome.value, Source.FETCHED)
        }
    }
}
