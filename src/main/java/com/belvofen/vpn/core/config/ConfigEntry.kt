/*
 * Describes one setting: its key, description, typed default value and scope.
 */
package com.belvofen.vpn.core.config

data class ConfigEntry<T>(
    val key: String,
    val description: String,
    val default: T,
    val scope: ConfigScope
)
