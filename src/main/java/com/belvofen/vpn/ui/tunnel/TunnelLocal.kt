/*
 * Local tunnel screen state; defaults are empty query, not applying, null draft and include-only
 * split mode.
 */
package com.belvofen.vpn.ui.tunnel

import com.belvofen.vpn.domain.model.SplitTunnelMode

internal data class TunnelLocal(
    val query: String = "",
    val applying: Boolean = false,
    val draft: Set<String>? = null,
    val lastSplitMode: SplitTunnelMode = SplitTunnelMode.INCLUDE_ONLY,
)
