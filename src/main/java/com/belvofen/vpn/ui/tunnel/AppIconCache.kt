/*
 * Caches app icons as Compose bitmaps with least-recently-used eviction; load renders and stores
 * one, get returns a stored one.
 */
package com.belvofen.vpn.ui.tunnel

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap

internal object AppIconCache {
    private const val MAX_ENTRIES = 96
    /**
     * With access order on, reads move entries to the end, so adding a 97th entry evicts the least
     * recently used one.
     */
    private val entries = object : LinkedHashMap<String, ImageBitmap>(32, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ImageBitmap>): Boolean = size > MAX_ENTRIES
    }
    @Synchronized fun get(packageName: String): ImageBitmap? = entries[packageName]
    @Synchronized fun set(packageName: String, bitmap: ImageBitmap) { entries[packageName] = bitmap }

    /**
     * Any thrown error, such as an unknown package name, returns null and caches nothing.
     */
    fun load(context: Context, packageName: String, sizePx: Int): ImageBitmap? = runCatching {
        context.packageManager.getApplicationIcon(packageName).toBitmap(sizePx, sizePx).asImageBitmap()
    }.getOrNull()?.also { bitmap -> AppIconCache.set(packageName, bitmap) }
}
