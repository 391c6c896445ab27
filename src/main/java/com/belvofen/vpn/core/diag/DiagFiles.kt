package com.belvofen.vpn.core.diag

import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock

/**
 * File helpers used by [DiagLogger]: log rotation, report pruning and wiping.
 * They operate on `java.io.File` directly (no android.* dependency).
 *
 * Rotation re-checks the size while holding an advisory [FileLock] on a
 * `.lock` sibling, so two writers can't both rename the same log.
 */
object DiagFiles {
    /** Base cap: anything at or above this triggers rotation. */
    const val MAX_LOG_BYTES: Long = 1_048_576

    const val REPORT_PREFIX = "diag-report-"
    const val REPORT_SUFFIX = ".txt"
    /** TTL for report files; older ones are removed by [pruneReports]. */
    const val REPORT_TTL_MS: Long = 7L * 24 * 60 * 60 * 1000 /* 7d */

    /** Rotated sibling: "<name>.1" alongside [log]. Path-only helper, no IO. */
    fun backupOf(log: File): File = File(log.parentFile, log.name + ".1")

    /** Lock sibling used for the advisory FileLock. */
    fun lockOf(log: File): File = File(log.parentFile, log.name + ".lock")

    /**
     * Moves [log] to its ".1" sibling once it reaches [limit] bytes. Returns
     * true when a rotation happened.
     */
    fun rotateIfNeeded(log: File, limit: Long = MAX_LOG_BYTES): Boolean = rotateIfNeeded(log, limit) {}

    /**
     * Runs [block] while holding an advisory lock on [lock]. If the lock file
     * can't be opened or locked, [block] still runs without the lock.
     */
    private fun <T> underLock(lock: File, block: () -> T): T {
        // A FileLock is held for the whole process, so a second thread locking the same file would
        // get an exception. This monitor serialises threads; the FileLock guards against other
        // processes.
        return synchronized(this) {
            val raf = runCatching {
                RandomAccessFile(lock, "rw")
            }.getOrNull()
            // A null lock still runs the block, without protection from other processes.
            val fl = raf?.runCatching { channel.lock() }?.getOrNull()
            try {
                block()
            } finally {
                fl?.runCatching { release() }
                raf?.runCatching { close() }
            }
        }
    }

    /**
     * Recursively deletes every entry in [dir]. Returns the count removed
     * so the caller can surface a "cleaned N items" line.
     */
    fun wipe(dir: File): Int {
        val files = dir.listFiles() ?: return 0
        var n = 0
        // Counts top-level entries only: a directory counts as one, and a partly deleted one
        // counts as zero.
        for (f in files) if (f.deleteRecursively()) n++
        return n
    }

    /** Deletes diag-report-*.txt files older than [maxAgeMs]; returns how many were removed. */
    fun pruneReports(dir: File, nowMs: Long, maxAgeMs: Long = REPORT_TTL_MS): Int {
        val all = dir.listFiles { f ->
            f.isFile && f.name.startsWith(REPORT_PREFIX) && f.name.endsWith(REPORT_SUFFIX)
        } ?: return 0
        var removed = 0
        // Strictly greater: a file exactly maxAgeMs old is kept.
        all.forEach { f ->
            if (nowMs - f.lastModified() > maxAgeMs && f.delete()) removed++
        }
        return removed
    }

    /** Same as [rotateIfNeeded], with [raced] invoked between the unlocked check and the locked re-check. */
    internal fun rotateIfNeeded(log: File, limit: Long, raced: () -> Unit): Boolean {
        // Pre-check under no lock — cheap fast-path for the common case.
        if (log.length() < limit) return false
        // The log can shrink between length() and renameTo(), so the size is
        // checked again under the lock right before the rename.
        raced()
        val lock = lockOf(log)
        return underLock<Boolean>(lock) {
            if (log.length() < limit) return@underLock false
            val backup = backupOf(log)
            // Best-effort: if a previous .1 still exists delete it first so the
            // rename below has a clean target (rather than overwriting, which is
            // implementation-defined across filesystems).
            if (backup.exists() && !backup.delete()) return@underLock false
            // Result of renameTo: false leaves the log in place, and the next check retries.
            log.renameTo(backup)
        }
    }
}
