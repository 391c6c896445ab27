/*
 * Deletes the cache directory's contents on the IO dispatcher, reports the result to the view
 * model, then bumps a counter so the size is measured again.
 */
package com.belvofen.vpn.ui.settings

import android.content.Context
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.clearCacheAndReport(
    viewModel: SettingsViewModel,
    context: Context,
    cacheProbe: MutableIntState,
) {
    // The file work runs off the caller's dispatcher so it does not block the UI thread.
    val cleared = withContext(Dispatchers.IO) {
        context.cacheDir.clearCache()
    }
    viewModel.reportCacheCleared(cleared)
    // Bump the probe so the cache size is measured again
    cacheProbe.intValue = cacheProbe.intValue + 1
}
