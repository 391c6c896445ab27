package com.belvofen.vpn.vpn.service;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Tracks which connect attempt is current. Each begin() starts a new generation;
 * a generation can be claimed once, unless it was invalidated or superseded first.
 */
public final class ConnectAttemptGate {

    private final AtomicLong generation = new AtomicLong(0L);

    public final long begin() {
        return this.generation.incrementAndGet();
    }

    /** Returns false if this generation was already claimed or superseded by begin() or invalidate(). */
    public final boolean claim(long generation) {
        // Fails once anything moved the counter; e.g. begin() returns 3, claim(3) sets 4, a second
        // claim(3) fails.
        return this.generation.compareAndSet(generation, generation + 1L);
    }

    public final void invalidate() {
        this.generation.incrementAndGet();
    }

}
