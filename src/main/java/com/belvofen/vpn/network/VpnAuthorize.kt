package com.belvofen.vpn.network

/**
 * Ответ авторизации VPN: разрешён ли доступ, блокировка с причиной,
 * требования согласия и подписки, а также UUID vless-юзера.
 */
data class VpnAuthorize(
    val allowed: Boolean,
    val blocked: Boolean,
    val blockReason: String,
    val consentRequired: Boolean,
    val premium: Boolean,
    val vpnUuid: String = "",
    val subscriptionRequired: Boolean = false,
)
