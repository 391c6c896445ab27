package com.belvofen.vpn.domain.model

data class AppPackageInfo(
    val packageName: String,
    val label: String,
    val isSystem: Boolean,
)
