package com.belvofen.vpn.domain.model

/**
 * Global VPN constants for domain.
 */
object VpnConstants {
    /** Local SOCKS host. */
    const val SOCKS_HOST = "127.0.0.1"

    /** Local SOCKS port. */
    const val SOCKS_PORT = 17890

    /** TUN MTU. */
    const val VPN_MTU = 1280

    /** Default DNS servers for the tunnel. */
    const val DNS_PRIMARY = "1.1.1.1"

    /**
     * Second DNS server; the tunnel keeps both so lookups have a fallback.
     */
    const val DNS_SECONDARY = "8.8.8.8"

    /** VPNService session name. */
    const val VPN_SESSION_NAME = "TunnelApp"

    /**
     * Premium/reward ad timings.
     */
    const val REWARD_MILLIS = 60L * 60L * 1000L

    /**
     * Count of ads shown before the premium offer appears.
     */
    const val ADS_BEFORE_PREMIUM_UPSELL = 5

    /**
     * Fixed premium price per 30 days (RUB).
     */
    const val PREMIUM_PRICE_RUB = 500

    /**
     * Length of one premium period paid at PREMIUM_PRICE_RUB, e.g. 500 RUB per 30 days.
     */
    const val PREMIUM_PERIOD_DAYS = 30

    /**
     * Admin API bases.
     */
    const val ADMIN_API_BASE = "https://tunnelapp.example/native"

    /**
     * Extra API bases beyond ADMIN_API_BASE; the list is empty, so only the main base is used.
     */
    // Shared empty list; callers must not try to add to it.
    val ADMIN_API_FALLBACK_BASES: List<String> = emptyList()

    /** Device UUID; empty by default. */
    const val DEVICE_UUID = ""

    /** Whether a subscription is required. */
    const val SUBSCRIPTION_REQUIRED = true

    /**
     * Optional subscription/import URL; empty by default.
     */
    const val SUBSCRIPTION_URL = ""

    const val SUPPORT_URL = "https://t.me/TUNNELAPP_HELP_BOT"

    const val SUBSCRIPTION_BOT_LOGIN_URL = "https://t.me/TUNNELAPP_bot?start=link_app"

    const val SUBSCRIPTION_BOT_BUY_URL = "https://t.me/TUNNELAPP_bot?start=buy"

    const val SUBSCRIPTION_BOT_MANAGE_URL = "https://t.me/TUNNELAPP_bot?start=manage"

    /**
     * A prefix only, not a complete link.
     */
    const val SUBSCRIPTION_BOT_BUY_TIER_URL_PREFIX = "https://t.me/TUNNELAPP_bot?start=buy_d"

    const val TERMS_URL = "https://doc.tunnelapp.example/terms_of_use.html"

    const val PRIVACY_URL = "https://doc.tunnelapp.example/privacy_policy.html"
}
