/*
 * Pairs a version number with its list of profile meta rules.
 */
package com.belvofen.vpn.network

import com.belvofen.vpn.domain.model.ProfileMetaRule

data class ProfileMetaSnapshot(
    val version: Long,
    val rules: List<ProfileMetaRule>,
)
