package com.belvofen.vpn.core.config

/**
 * Domain suffixes for direct (non-tunneled) routing.
 */
object SmartRoutingDefaults {

    /**
     * Mixes bare top-level domains with full hostnames. The admin API host from AppConfigDefaults is
     * listed too, so changing that base host means updating this entry as well.
     */
    val RU_DIRECT_SUFFIXES: List<String> = listOf(
        "ru", "su", "xn--p1ai", "yandex.ru", "yandex.net", "yandex.com", "ya.ru",
        "vk.com", "vk.ru", "vk.me", "userapi.com", "mail.ru", "ok.ru", "wildberries.ru",
        "ozon.ru", "avito.ru", "gosuslugi.ru", "sberbank.ru", "tinkoff.ru", "tbank.ru",
        "mts.ru", "megafon.ru", "beeline.ru", "tele2.ru", "rutube.ru", "dzen.ru",
        "2gis.ru", "hh.ru", "cbr.ru", "nalog.ru", "getto.fun", "zona.pub", "zona.plus",
        "zona.media", "app-host.example")
}
