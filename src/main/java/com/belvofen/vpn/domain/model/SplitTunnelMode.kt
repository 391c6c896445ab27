/*
 * Serializable three-value split-tunnel mode; each constant is encoded by its name, so renames
 * alter encoded values.
 */
package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class SplitTunnelMode {
    OFF,
    INCLUDE_ONLY,
    EXCLUDE_SELECTED,
}
