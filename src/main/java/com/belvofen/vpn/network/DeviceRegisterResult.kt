/*
 * Holds a device registration outcome; only userId is required, while deviceToken and linked have
 * defaults.
 */
package com.belvofen.vpn.network

data class DeviceRegisterResult(
    val userId: String,
    val deviceToken: String = "",
    val linked: Boolean = false,
)
