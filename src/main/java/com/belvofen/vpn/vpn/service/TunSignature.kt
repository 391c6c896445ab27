/*
 * Bundles split-tunnel mode, app packages and tunnel mode into one comparable value.
 */
package com.belvofen.vpn.vpn.service

import com.belvofen.vpn.domain.model.SplitTunnelMode
import com.belvofen.vpn.domain.model.TunnelMode

/**
 * Generated equality compares all three fields, and the package set ignores order.
 */
internal data class TunSignature(
    val splitMode: SplitTunnelMode,
    val packages: Set<String>,
    val tunnelMode: TunnelMode
)
