package com.belvofen.vpn.ui.tunnel

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap

/**
 * Any failure, such as an unknown package, yields null; only successful bitmaps get cached.
 */
private fun loadAppIcon(context: Context, packageName: String, sizePx: Int): ImageBitmap? = runCatching {
    context.packageManager.getApplicationIcon(packageName).toBitmap(sizePx, sizePx).asImageBitmap()
}.getOrNull()?.also { bitmap -> AppIconCache.set(packageName, bitmap) }
