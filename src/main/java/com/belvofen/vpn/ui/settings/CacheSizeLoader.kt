/*
 * Returns the total size of the app's cache directory, computed on whatever dispatcher the caller
 * uses.
 */
package com.belvofen.vpn.ui.settings

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadCacheSize(context: Context): Long {
    return context.cacheDir.directorySize()
}
