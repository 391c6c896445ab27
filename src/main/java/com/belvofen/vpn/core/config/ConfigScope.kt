package com.belvofen.vpn.core.config

/** Logical groups for remote config + feature flags. */
enum class ConfigScope {
    APPLICATION,
    API,
    VPN,
    PREMIUM,
    ADS,
    NOTIFICATIONS,
    DOCUMENTS,
    FEATURE_FLAGS,
    REMOTE_CONFIG,
    LOGGING,
    SECURITY,
    PERFORMANCE,
    ENVIRONMENT;

    /**
     * Built once from values(). Entry order follows declaration, so inserting a constant shifts the
     * positions of later ones.
     */
}
