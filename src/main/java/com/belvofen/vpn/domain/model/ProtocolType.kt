/*
 * Serializable enum of three protocol kinds, encoded by constant name, so renaming changes the
 * encoded form.
 */
package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class ProtocolType {
    VLESS_REALITY,
    VLESS_XHTTP,
    HYSTERIA2,
}
