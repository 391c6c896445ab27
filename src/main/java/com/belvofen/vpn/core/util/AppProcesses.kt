package com.belvofen.vpn.core.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Process

object AppProcesses {

    /**
     * Kill every OTHER process belonging to this app.
     *
     * Own process is spared because the caller wants to stay alive.
     * Returns the names of processes that were signalled.
     */
    fun killOthers(context: Context): List<String> {
        // Without an ActivityManager nothing is killed and the result is empty.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return emptyList()
        val running = am.runningAppProcesses.orEmpty()
            .map { it.pid to it.processName }
        val packageName = context.packageName
        return others(packageName, Process.myPid(), running).map { (pid, name) ->
            Process.killProcess(pid)
            name
        }
    }

    /**
     * Kills the app's other processes, relaunches the app in a fresh task
     * and then kills the own process.
     */
    fun restartFresh(context: Context) {
        killOthers(context)
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        if (launchIntent != null) {
            // A failed launch must not stop the self-kill below.
            runCatching { context.startActivity(launchIntent) }
        }
        // Runs last, so the relaunch request is already sent before this process dies.
        Process.killProcess(Process.myPid())
    }

    /**
     * Matches this package's main process and its ":"-suffixed processes, minus our own pid; for
     * package "a.b", "a.b:vpn" matches but "a.b.c" does not.
     */
    internal fun others(
        packageName: String,
        ownPid: Int,
        running: List<Pair<Int, String>>,
    ): List<Pair<Int, String>> = running.filter { (pid, name) ->
        pid != ownPid && (name == packageName || name.startsWith("$packageName:"))
    }
}
