/*
 * Saves a LegalDocument as a JSON string under its own key on put, and rebuilds it from that
 * string on get. Both use the same private preferences file through the application context, so
 * callers may pass any Context.
 */
package com.belvofen.vpn.network

import android.content.Context
import org.json.JSONObject

/** Local cache of legal documents kept as JSON in shared preferences, keyed by document key. */
object LegalCache {
    private const val PREFS = "vaia_legal_cache"

    fun get(context: Context, key: String): LegalDocument? {
        val sp = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A key that was never stored returns null without any parsing.
        val raw = sp.getString(key, null) ?: return null
        // Unparseable stored JSON makes runCatching yield null rather than throw.
        return runCatching {
            val o = JSONObject(raw)
            // Absent fields fall back: key to the lookup key, text fields to empty, version to 0.
            LegalDocument(
                key = o.optString("key", key),
                title = o.optString("title"),
                body = o.optString("body"),
                updatedAt = o.optString("updated_at"),
                version = o.optInt("version", 0),
                checksum = o.optString("checksum")
            )
        }.getOrNull()
    }

    /**
     * Replaces any earlier entry for the same key; these JSON names must match the ones get reads.
     */
    fun put(context: Context, doc: LegalDocument) {
        val raw = JSONObject()
            .put("key", doc.key)
            .put("title", doc.title)
            .put("body", doc.body)
            .put("updated_at", doc.updatedAt)
            .put("version", doc.version)
            .put("checksum", doc.checksum)
            .toString()
        // apply writes in the background, so this call does not block.
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(doc.key, raw).apply()
    }
}
