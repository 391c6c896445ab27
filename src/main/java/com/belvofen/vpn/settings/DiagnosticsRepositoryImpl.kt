/*
 * Keeps a diagnostic event log under the store key "event_logs", where each entry is a JSON object
 * string holding a timestamp, a level and a message. log() builds one entry and hands it to
 * prependBounded with a limit of 150. observeLogs() maps every store emission to parsed entries,
 * and exportText() renders the current snapshot as one line per entry. Parsing returns an empty
 * list for a missing, blank or broken log and skips single entries it cannot read.
 */
package com.belvofen.vpn.settings

import com.belvofen.vpn.domain.model.LogEntry
import com.belvofen.vpn.domain.repository.DiagnosticsRepository
import com.belvofen.vpn.settings.store.MultiProcessStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

@Singleton
class DiagnosticsRepositoryImpl @Inject constructor(
    private val store: MultiProcessStore,
) : DiagnosticsRepository {

    /**
     * The whole log is parsed again on every store emission. distinctUntilChanged then drops
     * emissions whose parsed list equals the previous one, for example when only other keys
     * changed.
     */
    override fun observeLogs(): Flow<List<LogEntry>> =
        store.state.map { parse(it["event_logs"]) }.distinctUntilChanged()

    override suspend fun log(level: String, message: String) {
        val entry = JSONObject()
            .put("ts", System.currentTimeMillis())
            .put("level", level)
            .put("msg", message.take(400))
            .toString()
        store.prependBounded("event_logs", entry, LOG_LIMIT)
    }

    override suspend fun clear() {
        store.putStringList("event_logs", emptyList())
    }

    override suspend fun exportText(): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the default time zone and no year, so a line reads like "03.07 14:05:09 INFO
        // connected".
        val format = SimpleDateFormat("dd.MM HH:mm:ss", Locale.US)
        // This reads a one-off snapshot, not the state flow, so the export shows the log as it is
        // when the call is made.
        return parse(store.snapshot()["event_logs"]).joinToString("\n") { entry ->
            "${format.format(Date(entry.timestampMillis))} ${entry.level} ${entry.message}"
        }
    }

    private fun parse(raw: String?): List<LogEntry> {
        if (raw.isNullOrBlank()) return emptyList()
        // If the outer array cannot be parsed, the whole log comes back as an empty list.
        return runCatching {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    // Entries that are not valid JSON objects are skipped
                    val obj = runCatching { JSONObject(arr.optString(i)) }.getOrNull() ?: continue
                    add(
                        LogEntry(
                            timestampMillis = obj.optLong("ts"),
                            level = obj.optString("level").ifBlank { "INFO" },
                            message = obj.optString("msg"),
                        ),
                    )
                }
            }
        }.getOrDefault(emptyList())
    }

    private companion object {
        const val LOG_LIMIT = 150
    }
}
