package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

/**
 * Режим работы туннеля.
 */
@Serializable
enum class TunnelMode {
    /** Весь трафик устройства идёт через VPN. */
    FULL_TUNNEL,

    /** Режим "прокси". */
    PROXY_MODE,
}
