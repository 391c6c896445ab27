package com.belvofen.vpn.ui.profiles

/** UI state for pings: measured ping times by id and the ids currently being pinged. */
internal data class PingUi(
    val pingMs: Map<String, Long> = emptyMap(),
    val pingingIds: Set<String> = emptySet(),
)
