/*
 * Unwraps ContextWrapper layers to the underlying Activity, or null when the chain has none.
 */
package com.belvofen.vpn.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
