package com.belvofen.vpn.network

/**
 * Сведения о подписке: статус, срок действия, лимит устройств и ссылка.
 */
data class SubscriptionLink(
    val status: String,
    val expiresAtMillis: Long,
    val deviceLimit: Int,
    val url: String?,
) {
    /**
     * The match is exact and case-sensitive. Any other status is not live.
     */
    val isLive: Boolean get() = status == "active" || status == "trial"
}
