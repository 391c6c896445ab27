package com.belvofen.vpn.domain.model;

import java.util.List;

import collections.EmptyList;

/**
 * Global VPN constants for domain.
 */
public final class VpnConstants {
    /** Local SOCKS host. */
    public static final String SOCKS_HOST = "127.0.0.1";

    /** Local SOCKS port. */
    public static final int SOCKS_PORT = 17890;

    /** TUN MTU. */
    public static final int VPN_MTU = 1280;

    /** Default DNS servers for the tunnel. */
    public static final String DNS_PRIMARY = "1.1.1.1";

    /**
     * Second DNS server; the tunnel keeps both so lookups have a fallback.
     */
    public static final String DNS_SECONDARY = "8.8.8.8";

    /** VPNService session name. */
    public static final String VPN_SESSION_NAME = "TunnelApp";

    /**
     * Premium/reward ad timings.
     */
    public static final long REWARD_MILLIS = 60L * 60L * 1000L;

    /**
     * Count of ads shown before the premium offer appears.
     */
    public static final int ADS_BEFORE_PREMIUM_UPSELL = 5;

    /**
     * Fixed premium price per 30 days (RUB).
     */
    public static final int PREMIUM_PRICE_RUB = 500;

    /**
     * Length of one premium period paid at PREMIUM_PRICE_RUB, e.g. 500 RUB per 30 days.
     */
    public static final int PREMIUM_PERIOD_DAYS = 30;

    /**
     * Admin API bases.
     */
    public static final String ADMIN_API_BASE = "https://tunnelapp.example/native";

    /**
     * Extra API bases beyond ADMIN_API_BASE; the list is empty, so only the main base is used.
     */
    private static final List<String> ADMIN_API_FALLBACK_BASES;

    /** Device UUID; empty by default. */
    public static final String DEVICE_UUID = "";

    /** Whether a subscription is required. */
    public static final boolean SUBSCRIPTION_REQUIRED = true;

    /**
     * Optional subscription/import URL; empty by default.
     */
    public static final String SUBSCRIPTION_URL = "";

    public static final String SUPPORT_URL = "https://t.me/TUNNELAPP_HELP_BOT";

    public static final String SUBSCRIPTION_BOT_LOGIN_URL = "https://t.me/TUNNELAPP_bot?start=link_app";

    public static final String SUBSCRIPTION_BOT_BUY_URL = "https://t.me/TUNNELAPP_bot?start=buy";

    public static final String SUBSCRIPTION_BOT_MANAGE_URL = "https://t.me/TUNNELAPP_bot?start=manage";

    /**
     * A prefix only, not a complete link.
     */
    public static final String SUBSCRIPTION_BOT_BUY_TIER_URL_PREFIX = "https://t.me/TUNNELAPP_bot?start=buy_d";

    public static final String TERMS_URL = "https://doc.tunnelapp.example/terms_of_use.html";

    public static final String PRIVACY_URL = "https://doc.tunnelapp.example/privacy_policy.html";

    /**
     * Single instance, set in the static block before the fallback list is assigned.
     */
    public static final VpnConstants INSTANCE;

    private VpnConstants() {
    }

    /**
     * Always returns the empty list assigned in the static block.
     */
    public final List<String> getADMIN_API_FALLBACK_BASES() {
        return ADMIN_API_FALLBACK_BASES;
    }

    static {
        VpnConstants instance = new VpnConstants();
        INSTANCE = instance;
        // Shared empty list; callers must not try to add to it.
        ADMIN_API_FALLBACK_BASES = EmptyList.INSTANCE;
    }
}
