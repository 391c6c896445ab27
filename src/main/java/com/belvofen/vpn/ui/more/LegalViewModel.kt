/*
 * Loads legal documents by key, preferring the server copy and falling back to an on-device cache.
 * loadDocument reads the cached entry, passes its checksum to the fetch and stores any remote
 * document with a non-blank body. A null or blank reply reuses the cache, and a failed fetch
 * returns the cache with the second flag set to true. cached reads the same cache with no network
 * call.
 */
package com.belvofen.vpn.ui.more

import android.content.Context
import androidx.lifecycle.ViewModel
import com.belvofen.vpn.core.diag.DiagLogger
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.LegalCache
import com.belvofen.vpn.network.LegalDocument
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@HiltViewModel
class LegalViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val adminApi: AdminApi,
) : ViewModel() {

    fun cached(key: String): LegalDocument? = LegalCache.get(context, key)

    /**
     * The cache access and the fetch both run on the IO dispatcher, off the caller's thread.
     */
    suspend fun loadDocument(key: String): LegalLoadResult = withContext(Dispatchers.IO) {
        val existing = LegalCache.get(context, key)
        // Send the cached checksum so the server can answer "unchanged"
        val ifNone = existing?.checksum?.takeIf { it.isNotBlank() }
        val fetched = adminApi.fetchDocument(key, ifNone)
        fetched.fold(
            onSuccess = { doc ->
                if (doc != null && doc.body.isNotBlank()) {
                    LegalCache.put(context, doc)
                    DiagLogger.i("LegalVM", "remote $key chars=${doc.body.length}")
                    LegalLoadResult(doc, false, null)
                } else if (existing != null && existing.body.isNotBlank()) {
                    DiagLogger.i("LegalVM", "304/unchanged → cache $key")
                    LegalLoadResult(existing, false, null)
                } else {
                    // This branch is reached when neither the reply nor the cache has text, so the
                    // error is "empty" and the document may be null.
                    LegalLoadResult(doc, false, "empty")
                }
            },
            onFailure = { e ->
                DiagLogger.w("LegalVM", "fetch $key failed", e)
                if (existing != null && existing.body.isNotBlank()) {
                    // For example, a network error with a non-blank cached body returns that
                    // document with the flag set to true and no error.
                    LegalLoadResult(existing, true, null)
                } else {
                    LegalLoadResult(null, false, e.message ?: "error")
                }
            },
        )
    }
}
