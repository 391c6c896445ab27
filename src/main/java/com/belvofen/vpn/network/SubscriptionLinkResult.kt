package com.belvofen.vpn.network

/** Результат запроса ссылки подписки. */
sealed interface SubscriptionLinkResult {
    /**
     * Only Ok carries data; every other outcome is a bare object.
     */
    data class Ok(val link: SubscriptionLink) : SubscriptionLinkResult
    data object NotLinked : SubscriptionLinkResult
    /** Сервис недоступен. */
    data object Unavailable : SubscriptionLinkResult
    /** Токен отклонён. */
    data object TokenRejected : SubscriptionLinkResult
}
