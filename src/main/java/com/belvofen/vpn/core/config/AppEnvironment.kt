package com.belvofen.vpn.core.config

/** Build flavor / runtime environment. */
enum class AppEnvironment {
    DEBUG,
    STAGING,
    PRODUCTION;

    /**
     * Built once from values(), so entries keep declaration order.
     */
}
