/*
 * Holds one account snapshot: premium and block state, required versus accepted terms and privacy
 * versions, remaining time, VPN identifier and Telegram link.
 */
package com.belvofen.vpn.network

/**
 * Fields after blockReason have defaults, so a status can be built from only the first five
 * values.
 */
data class AccountStatus(
    val userId: String,
    val premium: Boolean,
    val premiumUntilMillis: Long,
    val blocked: Boolean,
    val blockReason: String,
    val consentRequired: Boolean = false,
    val termsVersion: Int = 0,
    val privacyVersion: Int = 0,
    val acceptedTermsVersion: Int = 0,
    val acceptedPrivacyVersion: Int = 0,
    val remainingMillis: Long = 0L,
    val remainingForce: Boolean = false,
    val vpnUuid: String = "",
    val telegramLinked: Boolean = false,
    val telegramUsername: String = "",
)
