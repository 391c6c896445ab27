/*
 * Plain legal text record; version and checksum default to 0 and empty.
 */
package com.belvofen.vpn.network

data class LegalDocument(
    val key: String,
    val title: String,
    val body: String,
    val updatedAt: String,
    val version: Int = 0,
    val checksum: String = ""
)
