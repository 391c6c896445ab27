/*
 * Pairs a language tag and flag with a localized label resource.
 */
package com.belvofen.vpn.ui.components

import androidx.annotation.StringRes

data class LanguageOption(
    val tag: String,
    val flag: String,
    @StringRes val labelRes: Int,
)
