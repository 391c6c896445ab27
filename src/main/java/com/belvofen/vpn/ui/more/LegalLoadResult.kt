package com.belvofen.vpn.ui.more

import com.belvofen.vpn.network.LegalDocument

/** Result of loading a legal document, possibly served from cache, with an optional error message. */
data class LegalLoadResult(
    val document: LegalDocument?,
    val stale: Boolean,
    val errorMessage: String?,
)
