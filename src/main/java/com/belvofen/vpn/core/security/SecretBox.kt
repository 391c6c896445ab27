package com.belvofen.vpn.core.security

import android.content.Context
import android.os.SystemClock

import com.belvofen.vpn.core.diag.DiagLogger

import java.io.File
import java.util.Base64
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Seals strings with AES-GCM under a key from [KeySource].
 *
 * Failures never throw: null is the answer for "can't", and [Failure] sets
 * how soon an open is tried again.
 */
class SecretBox(
    private val keys: KeySource,
    private val log: (String, Throwable?) -> Unit = { _, _ -> },
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val pause: (Long) -> Unit = { Thread.sleep(it) },
) : Sealer {

    /** A blob that opened, with its plaintext. */
    class Opened(val stored: String, val plain: String)

    /**
     * A blob that didn't open, and when to try it again. [streak] counts
     * transient failures in a row and makes the wait grow.
     */
    class Failure(val stored: String, val retryAt: Long, val streak: Int)

    @Volatile private var sealBrokenUntil = 0L
    // One gate for both caches.
    private val gate = Any()
    private val opened = HashMap<String, Opened>()
    private val failedOpen = HashMap<String, Failure>()
    private val sealFailures = AtomicInteger()
    private val sealingOff = AtomicBoolean()

    // The blob is the IV followed by ciphertext and tag.
    private fun decrypt(key: SecretKey, raw: ByteArray): ByteArray =
        Cipher.getInstance(TRANSFORMATION).run {
            init(
                Cipher.DECRYPT_MODE,
                key,
                GCMParameterSpec(TAG_BYTES * 8, raw, 0, IV_BYTES),
            )
            // The input offset skips the IV. The rest is ciphertext with the tag at its end.
            doFinal(raw, IV_BYTES, raw.size - IV_BYTES)
        }

    override fun isSealed(stored: String) = stored.startsWith(PREFIX)

    /**
     * @param slot where [stored] lives (see the interface).
     */
    override fun open(stored: String, slot: String): String? {
        if (!isSealed(stored)) return stored
        // Only the cache lookups hold the gate. Decryption runs outside it, so two threads may
        // open the same blob at once.
        synchronized(gate) {
            // Same blob again: answer from memory. A different blob under
            // the same slot is opened again.
            opened[slot]?.takeIf { it.stored == stored }?.let { return it.plain }
            // A blob that failed recently waits for its retry time.
            failedOpen[slot]
                ?.takeIf { it.stored == stored && clock() < it.retryAt }
                ?.let { return null }
        }
        // A payload that is not Base64, or is too short for IV plus tag, is a lasting failure.
        val raw = runCatching {
            Base64.getDecoder().decode(stored.substring(PREFIX.length))
        }.getOrNull()?.takeIf { it.size >= IV_BYTES + TAG_BYTES }
            ?: return failed(slot, stored, "open failed: malformed", null, false)

        // A bad tag gets one more try with a fresh key handle; a second one
        // is final. Other errors back off between attempts.
        var lastError: Exception? = null
        var tagRetried = false
        // OPEN_BACKOFF_MS.size + 1 attempts, so four tries with up to three waits. The last try
        // has no wait after it.
        for (attempt in 0..OPEN_BACKOFF_MS.size) {
            try {
                // open() never creates the key. Without one it records a lasting failure.
                val key = keys.get(false) ?: return failed(slot, stored, "open failed: no key", null, false)
                val plain = String(decrypt(key, raw), Charsets.UTF_8)
                remember(slot, stored, plain)
                return plain
            } catch (t: AEADBadTagException) {
                // The handle is reset even on the first bad tag, so the retry fetches the key
                // again.
                keys.reset()
                // A second bad tag is not treated as transient. It waits the full RETRY_AFTER_MS
                // rather than the growing wait.
                if (tagRetried) return failed(slot, stored, "open failed: bad tag", t, recheck = false)
                tagRetried = true
                lastError = t
            } catch (@Suppress("TooGenericExceptionCaught") t: Exception) {
                lastError = t
                keys.reset()
                // An interrupt during a wait ends the retries, and the open is recorded as a
                // transient failure.
                if (attempt < OPEN_BACKOFF_MS.size && !backOff(OPEN_BACKOFF_MS[attempt])) break
            }
        }
        return failed(slot, stored, "open failed", lastError, recheck = true)
    }

    /** Caches the plaintext and drops the slot's failure. The cache is
     * emptied when a new slot comes and it already holds [MAX_SLOTS]. */
    private fun remember(slot: String, stored: String, plain: String) =
        synchronized(gate) {
            // Eviction is all or nothing. A new slot at MAX_SLOTS empties the whole cache.
            if (slot !in opened && opened.size >= MAX_SLOTS) opened.clear()
            opened[slot] = Opened(stored, plain)
            failedOpen.remove(slot)
            Unit
        }

    /**
     * Records a failed open and logs only the first failure of a blob.
     * A transient failure ([recheck]) is retried after a growing wait,
     * anything else after [RETRY_AFTER_MS].
     */
    private fun failed(
        slot: String,
        stored: String,
        reason: String,
        cause: Throwable?,
        recheck: Boolean,
    ): String? {
        val fresh: Boolean
        synchronized(gate) {
            // A previous failure counts only for the same blob. A new blob under the slot restarts
            // the streak and is logged again.
            val previous = failedOpen[slot]?.takeIf { it.stored == stored }
            // The failure map is bounded the same way: a new slot at MAX_SLOTS empties it whole.
            if (slot !in failedOpen && failedOpen.size >= MAX_SLOTS) failedOpen.clear()
            // A transient wait doubles for each failure of the same blob in a row: 2 s, 4 s, 8 s,
            // 16 s, 32 s, then capped at 60 s. The shift is capped at 8, so it stays far from
            // overflow.
            val delay = if (!recheck) RETRY_AFTER_MS
            else RETRY_AFTER_MS.coerceAtMost(
                TRANSIENT_RETRY_AFTER_MS shl (previous?.streak ?: 0).coerceAtMost(8),
            )
            failedOpen[slot] = Failure(stored, clock() + delay, if (recheck) (previous?.streak ?: 0) + 1 else 0)
            fresh = previous == null
        }
        if (fresh) log(reason, cause)
        return null
    }

    /** False when interrupted; the interrupt flag is restored. */
    private fun backOff(millis: Long) =
        @Suppress("TooGenericExceptionCaught")
        try {
            pause(millis)
            true
        } catch (_: InterruptedException) {
            Thread.currentThread().interrupt()
            false
        }

    /**
     * Opens a fresh blob again before it is used. If it doesn't give the
     * plaintext back, sealing stays off for the rest of the process.
     */
    private fun opensBack(raw: ByteArray, plain: ByteArray) =
        @Suppress("TooGenericExceptionCaught")
        try {
            if (decrypt(checkNotNull(keys.get(false)) { "key gone right after sealing" }, raw)
                    .contentEquals(plain)
            ) {
                true
            } else {
                turnSealingOff("sealed value doesn't open back, keeping plaintext for this process", null)
                false
            }
        } catch (e: Exception) {
            turnSealingOff("sealed value doesn't open back, keeping plaintext for this process", e)
            false
        }

    private fun turnSealingOff(msg: String, t: Throwable?) {
        if (sealingOff.compareAndSet(false, true)) log(msg, t)
    }

    /** Forgets everything cached and deletes the key. */
    fun destroyKey() {
        synchronized(gate) {
            opened.clear()
            failedOpen.clear()
        }
        // This lifts the timed pause but not sealingOff, which lasts for the process.
        sealBrokenUntil = 0L
        try {
            keys.destroy()
        } catch (@Suppress("TooGenericExceptionCaught") e: Exception) {
            log("key delete failed", e)
        }
    }

    /**
     * Two attempts, resetting the key handle after each failure. A failed
     * seal pauses sealing for [RETRY_AFTER_MS]; after [MAX_SEAL_FAILURES] in a
     * row it stays off for the process.
     */
    override fun seal(plain: String, slot: String): String? {
        // sealBrokenUntil is compared on the same clock that set it. In forApp that clock is
        // elapsedRealtime, so wall-clock changes don't shorten the pause.
        if (sealingOff.get() || clock() < sealBrokenUntil) return null
        var lastError: Exception? = null
        repeat(2) {
            try {
                val key = checkNotNull(keys.get(true)) { "no key" }
                val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key) }
                val iv = cipher.iv
                // The cipher picks the IV at init. It must be IV_BYTES long, because decrypt()
                // reads exactly that many bytes as the IV.
                check(iv != null && iv.size == IV_BYTES) { "unexpected IV" }
                val bytes = plain.toByteArray(Charsets.UTF_8)
                // Blob layout: the 12-byte IV, then the ciphertext with doFinal's 16-byte tag
                // appended.
                val raw = iv + cipher.doFinal(bytes)
                // A blob that doesn't decrypt back to the same bytes is never returned. opensBack
                // has already turned sealing off for the process.
                if (!opensBack(raw, bytes)) return null
                val blob = PREFIX + Base64.getEncoder().encodeToString(raw)
                // We know the plaintext, so cache it.
                remember(slot, blob, plain)
                sealFailures.set(0)
                return blob
            } catch (@Suppress("TooGenericExceptionCaught") e: Exception) {
                lastError = e
                keys.reset()
            }
        }
        // sealFailures resets only on success. Three failed calls in a row, each with two
        // attempts, turn sealing off.
        if (sealFailures.incrementAndGet() >= MAX_SEAL_FAILURES) {
            turnSealingOff("seal failed $MAX_SEAL_FAILURES times in a row, keeping plaintext for this process", lastError)
            return null
        }
        sealBrokenUntil = clock() + RETRY_AFTER_MS
        log("seal failed, keeping plaintext", lastError)
        return null
    }

    /** Creates the key ahead of the first real seal. */
    fun warmUp() = seal("", WARM_UP_SLOT) != null

    companion object {
        private const val TAG = "SecretBox"

        @Volatile private var app: SecretBox? = null

        /** The process-wide instance. */
        fun forApp(context: Context) = app ?: synchronized(this) {
            // Checked again under the lock, so one instance is built. applicationContext keeps the
            // singleton from holding a shorter-lived context.
            app ?: SecretBox(
                keys = AndroidKeystoreKeys(File(context.applicationContext.noBackupFilesDir, "secretbox.lock")),
                log = { message, e -> DiagLogger.w(TAG, message, e) },
                clock = { SystemClock.elapsedRealtime() },
            ).also { app = it }
        }

        /**
         * Stored form is this prefix followed by Base64 of IV, ciphertext and tag. isSealed checks
         * only the prefix.
         */
        const val PREFIX = "enc1:"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val IV_BYTES = 12
        private const val TAG_BYTES = 16
        private const val RETRY_AFTER_MS = 60_000L
        private const val TRANSIENT_RETRY_AFTER_MS = 2_000L
        private const val MAX_SEAL_FAILURES = 3
        private const val MAX_SLOTS = 16
        // Waits between open attempts after a transient error.
        private val OPEN_BACKOFF_MS = longArrayOf(100, 250, 500)
        private const val WARM_UP_SLOT = "secretbox.warm_up"
    }
}
