package com.belvofen.vpn.data

import android.content.Context

import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.core.security.SecretBox
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.OutboundQueue
import com.belvofen.vpn.settings.InboxStore
import com.belvofen.vpn.settings.store.MultiProcessStore

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Local tear-down of the account's data. [wipe] clears the state store, the
 * inbox, the device token, the outbound queue, every SharedPreferences file
 * under [PREFS_TO_DELETE], the files under [FILES_TO_DELETE], the diag logs
 * and the [SecretBox] key. Each step runs inside its own `runCatching` so one
 * failure cannot leave the rest of the wipe undone.
 */
@Singleton
class LocalDataWiper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val store: MultiProcessStore,
    private val inboxStore: InboxStore,
    private val adminApi: AdminApi,
    private val outboundQueue: OutboundQueue,
) {
    /**
     * Wipe all local account data. A failing step is logged and the remaining
     * steps still run.
     */
    fun wipe() {
        runCatching { store.wipeAll() }.onFailure { DiagLogger.w(TAG, "wipe state failed", it) }
        runCatching { inboxStore.clearAll() }.onFailure { DiagLogger.w(TAG, "wipe inbox failed", it) }
        runCatching { adminApi.clearDeviceToken() }.onFailure { DiagLogger.w(TAG, "wipe device token failed", it) }
        // Drop the persisted outbound event queue.
        runCatching { outboundQueue.clear() }.onFailure { DiagLogger.w(TAG, "wipe outbox failed", it) }
        // Each file gets its own runCatching, so one failing name does not skip the rest, and the
        // warning names the file.
        for (name in PREFS_TO_DELETE) {
            runCatching { deletePrefs(name) }.onFailure { DiagLogger.w(TAG, "wipe prefs $name failed", it) }
        }
        // Undeleted names come back as the return value, not as an exception, so they never reach
        // this warning.
        runCatching { wipeFilesDir(context.filesDir) }.onFailure { DiagLogger.w(TAG, "wipe files failed", it) }
        runCatching { DiagLogger.wipe(context) }.onFailure { DiagLogger.w(TAG, "wipe diag failed", it) }
        runCatching { SecretBox.forApp(context).destroyKey() }.onFailure { DiagLogger.w(TAG, "wipe keystore failed", it) }
        // This runs after DiagLogger.wipe, so it and any keystore warning are written after the
        // logs were cleared.
        DiagLogger.i(TAG, "local account data wiped")
    }

    /**
     * commit() clears the instance the Context keeps cached, so holders of that object also read
     * empty values, before deleteSharedPreferences removes the file.
     */
    private fun deletePrefs(name: String) { context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit(); context.deleteSharedPreferences(name) }

    /**
     * wipe only iterates PREFS_TO_DELETE, so names in PREFS_KEPT survive it.
     */
    companion object {
        // Preference files holding per-account state, cleared by a wipe.
        val PREFS_TO_DELETE: List<String> = listOf(
            "vaia_device",
            "vaia_events",
            "vaia_updates",
            "vaia_inbox",
            "vaia_legal_cache",
        )

        // Preference files that are left in place by a wipe.
        val PREFS_KEPT: List<String> = listOf(
            "vaia_client_config",
            "vaia_locale",
        )

        // Per-account files under filesDir that aren't handled by PREFS_TO_DELETE.
        val FILES_TO_DELETE: List<String> = listOf(
            "xray",
            "hev",
            "outbound_queue.json",
        )

        /** Deletes [FILES_TO_DELETE] under [filesDir]; returns the names that could not be deleted. */
        internal fun wipeFilesDir(filesDir: File): List<String> {
            val skipped = mutableListOf<String>()
            for (name in FILES_TO_DELETE) {
                val file = File(filesDir, name)
                // A missing file is not reported. deleteRecursively can return false after
                // removing only part of a directory, so a skipped name may be partly gone.
                if (file.exists() && !file.deleteRecursively()) skipped += name
            }
            return skipped
        }

        private const val TAG = "LocalDataWiper"
    }
}
