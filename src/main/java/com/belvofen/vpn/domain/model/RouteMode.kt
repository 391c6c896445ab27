/*
 * Serializable two-value routing mode; each constant is encoded by its name, so renames alter
 * encoded values.
 */
package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class RouteMode {
    AUTO,
    FULL_VPN,
}
