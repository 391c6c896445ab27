package com.belvofen.vpn.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class DnsHostPin(
    val hostname: String,
    val address: String,
)
