/*
 * Writes each log line to logcat, to an in-memory ring of the newest 100 lines, and to a file in
 * filesDir/diag that DiagFiles rotates to a ".1" sibling once it reaches 1 MiB. init sets the file
 * path; before it runs, lines still reach logcat and memory but are not written to disk.
 * exportReport combines the BootStages trail, health, runtime config, chaos state, the last API
 * results, the ring and the last 200 file lines into a new diag-report file. wipe clears disk and
 * memory under the same monitor that guards rotation and appending.
 */
package com.belvofen.vpn.core.diag

import android.content.Context
import android.util.Log
import com.belvofen.vpn.core.chaos.ChaosMode
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.health.HealthMonitor
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * Keeps the last [MAX_LINES] log lines in memory + a rotating file in
 * filesDir/diag/vaia-diag.log, exporting a text report on demand.
 */
object DiagLogger {
    private const val TAG = "VaiaDiag"
    /**
     * Caps the ring and is also the default size for recent().
     */
    private const val MAX_LINES = 100

    private val lines = CopyOnWriteArrayList<String>()
    @Volatile private var logFile: File? = null
    /**
     * Each slot keeps only the latest description, and every apiSuccess or apiFailure call
     * overwrites it.
     */
    private val lastApiOk = AtomicReference<String?>(null)
    private val lastApiFail = AtomicReference<String?>(null)
    /**
     * SimpleDateFormat is not thread-safe, so write locks on this instance while formatting.
     */
    private val timeFmt = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
    // One monitor across rotate + append (and wipe).
    private val fileGate = Any()

    fun init(context: Context) {
        // Failures are swallowed; if one happens before logFile is assigned, later writes skip the
        // disk.
        runCatching {
            val dir = diagDir(context)
            logFile = File(dir, "vaia-diag.log")
            // Removes report files older than seven days, measured against the current time.
            DiagFiles.pruneReports(dir, System.currentTimeMillis())
            i("DiagLogger", "init path=${logFile?.absolutePath}")
        }
    }

    fun i(tag: String, msg: String) = write("I", tag, msg, null)
    fun w(tag: String, msg: String, throwable: Throwable? = null) = write("W", tag, msg, throwable)
    fun e(tag: String, msg: String, throwable: Throwable? = null) = write("E", tag, msg, throwable)
    fun f(tag: String, msg: String, throwable: Throwable? = null) = write("F", tag, msg, throwable)
    fun d(tag: String, msg: String) = write("D", tag, msg, null)

    private fun write(level: String, tag: String, msg: String, throwable: Throwable?) {
        val ts = synchronized(timeFmt) { timeFmt.format(Date()) }
        val line = buildString {
            append(ts).append(' ').append(level).append('/').append(tag).append(": ").append(msg)
            if (throwable != null) {
                append(" :: ").append(throwable.javaClass.simpleName).append(": ").append(throwable.message)
            }
        }
        // Levels "E" and "F" both go to Log.e, and "I" or any unknown level goes to Log.i.
        when (level) {
            "E", "F" -> if (throwable != null) Log.e(TAG, "$tag: $msg", throwable) else Log.e(TAG, "$tag: $msg")
            "W" -> if (throwable != null) Log.w(TAG, "$tag: $msg", throwable) else Log.w(TAG, "$tag: $msg")
            "D" -> Log.d(TAG, "$tag: $msg")
            else -> Log.i(TAG, "$tag: $msg")
        }
        runCatching {
            // Respect MAX_LINES inside the memory ring.
            while (lines.size >= MAX_LINES && lines.isNotEmpty()) lines.removeAt(0)
            lines.add(line)
            val f = logFile ?: return@runCatching
            // Rotation and append share fileGate, so no line lands in a file that is being renamed
            // and wipe cannot delete files between the two steps.
            synchronized(fileGate) {
                DiagFiles.rotateIfNeeded(f)
                f.appendText(line + "\n")
            }
        }
    }

    fun apiSuccess(method: String, url: String, status: Int, ms: Long) {
        // For example, ("GET", "/x", 200, 35) gives "GET /x → 200 (35ms)".
        val desc = "$method $url → $status (${ms}ms)"
        lastApiOk.set(desc)
        i("API", desc)
    }

    fun apiFailure(method: String, url: String, error: String, ms: Long) {
        val desc = "$method $url FAIL ${ms}ms: $error"
        lastApiFail.set(desc)
        w("API", desc)
    }

    fun recent(maxLines: Int = MAX_LINES): List<String> {
        // Copies the ring first so trimming works on a stable list; asking for more than the ring
        // holds returns everything.
        val snapshot = lines.toList()
        return if (snapshot.size > maxLines) snapshot.takeLast(maxLines) else snapshot
    }

    fun lastApiSuccess(): String? = lastApiOk.get()
    fun lastApiFailure(): String? = lastApiFail.get()

    /** Delete everything in the diag directory AND reset in-memory lines and last API results. */
    fun wipe(context: Context) {
        runCatching {
            // Monitor first: blocks until any in-flight append / rotate completes.
            synchronized(fileGate) {
                lines.clear()
                lastApiOk.set(null)
                lastApiFail.set(null)
                val dir = diagDir(context)
                // Deletes everything in the directory, including the current log; logFile keeps
                // its path, so the next appendText recreates the file.
                DiagFiles.wipe(dir)
            }
        }
    }

    /** Build a text report from in-memory lines + file and write it to a new report file. */
    fun exportReport(context: Context): File {
        val dir = diagDir(context)
        // A pruning failure does not stop the export, but the writeText below can still throw to
        // the caller.
        runCatching { DiagFiles.pruneReports(dir, System.currentTimeMillis()) }
        val out = File(dir, "diag-report-${System.currentTimeMillis()}.txt")
        val body = buildString {
            appendLine("VAIA diagnostic report")
            appendLine("generated=${Date()}")
            appendLine("boot_stage=${BootStages.current()}")
            appendLine("--- boot history ---")
            BootStages.snapshot().forEach { appendLine(it) }
            appendLine("--- health ---")
            // Best-effort section: a failure is skipped so the rest of the report still gets written.
            runCatching {
                val snap = HealthMonitor.snapshot()
                appendLine("overall=${snap.overall}")
                snap.components.forEach { c ->
                    appendLine("${c.name}=${c.status} ${c.detail}")
                }
            }
            appendLine("--- runtime config ---")
            // Best-effort section as well.
            runCatching {
                val rc = RuntimeConfig
                appendLine("config_version=${rc.remote.configVersion} maintenance=${rc.remote.maintenance}")
                appendLine("apply_error=${rc.lastApplyError}")
                appendLine("flags=${rc.flags.snapshot()}")
            }
            appendLine("--- chaos ---")
            appendLine(ChaosMode.snapshot().toString())
            appendLine("--- last API ok ---")
            appendLine(lastApiSuccess() ?: "(none)")
            appendLine("--- last API fail ---")
            appendLine(lastApiFailure() ?: "(none)")
            appendLine("--- ring buffer ---")
            recent().forEach { appendLine(it) }
            appendLine("--- file tail ---")
            // File IO can fail; the tail is best-effort so a broken log file never
            // breaks the export.
            runCatching {
                // Include rotated sibling first (older lines), then current log.
                val rotated = logFile?.let { DiagFiles.backupOf(it) }
                val current = logFile
                // The rotated file is read before the current one so the lines stay in time order,
                // and takeLast then keeps the newest. For example, 150 rotated lines plus 100
                // current lines yield the last 100 rotated lines followed by all 100 current
                // lines.
                val tail = listOf(rotated, current).filter { it != null && it.exists() }
                    .flatMap { it!!.readLines() }
                    .takeLast(200)
                tail.forEach { appendLine(it) }
            }
        }
        out.writeText(body)
        i("DiagLogger", "exported ${out.absolutePath}")
        return out
    }

    private fun diagDir(context: Context): File {
        // Called on every export and wipe; the mkdirs result is ignored because the directory may
        // already exist.
        val dir = File(context.applicationContext.filesDir, "diag")
        dir.mkdirs()
        return dir
    }
}
