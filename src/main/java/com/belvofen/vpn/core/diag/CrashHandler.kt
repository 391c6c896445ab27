package com.belvofen.vpn.core.diag

import android.content.Context
import com.belvofen.vpn.core.obs.CrashReporter
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Installs a process-wide uncaught-exception handler that saves the stack trace
 * to disk and chains to the previous handler.
 */
object CrashHandler {

    private const val TAG = "CrashHandler"

    fun install(context: Context) {
        val appContext = context.applicationContext
        // Captured before replacing it so the crash can still be passed on. Calling install twice
        // nests the handlers, and one crash is then saved and flagged twice.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            handleUncaught(previous, appContext, thread, throwable)
        }
        BootStages.mark(BootStages.CRASH_HANDLER)
        DiagLogger.i(TAG, "installed pid=${android.os.Process.myPid()}")
    }

    private fun handleUncaught(
        previous: Thread.UncaughtExceptionHandler?,
        appContext: Context,
        thread: Thread,
        throwable: Throwable
    ) {
        // Each step has its own runCatching so a failure here (for example a full disk) doesn't
        // skip the flag or the hand-off below.
        runCatching { persist(appContext, thread, throwable) }
        // Also mirror into the rotating DiagLogger file so the in-app report can show
        // pre-crash lines (boot stages + last 200 log lines).
        runCatching {
            DiagLogger.e(TAG, "Uncaught on ${thread.name}", throwable)
        }
        // Flag picked up by consumePendingCrash on a later start. Content = timestamp of now.
        runCatching {
            File(appContext.filesDir, "diag").mkdirs()
            // Only the flag's existence is checked later; the text is informational.
            File(appContext.filesDir, "diag/pending-crash.flag").writeText(java.util.Date().toString())
        }
        // With no previous handler nothing else ends the process, so it is killed here.
        if (previous != null) {
            previous.uncaughtException(thread, throwable)
        } else {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    private fun persist(appContext: Context, thread: Thread, throwable: Throwable) {
        val dir = File(appContext.filesDir, "diag").apply { mkdirs() }
        // Named by millisecond, so two crashes in the same millisecond write to one file.
        val file = File(dir, "crash-${System.currentTimeMillis()}.txt")
        val trace = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
        val report = buildString {
            appendLine("time=${java.util.Date()}")
            appendLine("thread=${thread.name} id=${thread.id}")
            appendLine("boot=${BootStages.current()}")
            appendLine(trace)
        }
        file.writeText(report)
    }

    /**
     * If the previous session left a pending-crash flag, reports the first lines of
     * the newest crash file to [crashReporter] and clears the flag. Crash files older
     * than the TTL are pruned either way.
     */
    fun consumePendingCrash(context: Context, crashReporter: CrashReporter) {
        runCatching {
            val dir = File(context.applicationContext.filesDir, "diag")
            val flag = File(dir, "pending-crash.flag")
            if (!flag.exists()) {
                // Clean up older crash files beyond TTL even when there is no pending flag.
                pruneCrashFiles(dir)
                return
            }
            // The file is chosen by modification time, the newest one, not by a link to the flag.
            val newest = dir.listFiles { f -> isCrashFile(f) }?.maxByOrNull { it.lastModified() }
            // A report starts with time, thread and boot lines, so six lines give those three plus
            // the first three lines of the stack trace.
            val summary = newest?.let { file ->
                file.readText().lineSequence().take(6).joinToString(" | ")
            } ?: "no crash file found"
            crashReporter.log("Recovered after previous-session crash: $summary")
            DiagLogger.w(TAG, "Consumed pending-crash marker: $summary")
            // If the reporter throws, runCatching swallows it before this line and the flag stays,
            // so the crash is reported again on the next start.
            flag.delete()
            pruneCrashFiles(dir)
        }
    }

    private val isCrashFile: (File) -> Boolean = {
        it.name.startsWith("crash-") && it.name.endsWith(".txt")
    }

    private fun pruneCrashFiles(dir: File) {
        val cutoff = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(CRASH_FILE_TTL_DAYS)
        // Matches on the prefix only, so any "crash-" file is removed, not just .txt ones. Seven
        // days gives a cutoff of now minus 604_800_000 ms.
        dir.listFiles { f -> f.name.startsWith("crash-") && f.lastModified() < cutoff }?.forEach { it.delete() }
    }

    private const val CRASH_FILE_TTL_DAYS = 7L
}
