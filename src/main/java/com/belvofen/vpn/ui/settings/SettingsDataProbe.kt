package com.belvofen.vpn.ui.settings

import android.content.Context

/**
 * The app data the settings screen clears besides the view model's cache directory: the external
 * cache, when the device has one.
 */
internal object SettingsDataProbe {
    fun clearCache(context: Context) {
        context.externalCacheDir?.clearCache()
    }
}
