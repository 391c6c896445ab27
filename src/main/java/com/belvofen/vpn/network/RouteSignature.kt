/*
 * Reduces a profile to its protocol, its port, a path that only XHTTP profiles carry and a
 * lowercased host, then tests that against rules. A rule must match the protocol, and each
 * non-null optional field in the rule must match too. of() and normalizePath() put profile paths
 * and rule paths in the same form, so the equality checks line up.
 */
package com.belvofen.vpn.network

import com.belvofen.vpn.core.util.UriParser
import com.belvofen.vpn.domain.model.ProfileMetaRule
import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnProfile
import java.util.Locale

/**
 * Route signature (protocol, port, path, host) of a profile, matched against [ProfileMetaRule]s.
 */
data class RouteSignature(
    val protocol: ProtocolType,
    val port: Int,
    val path: String?,
    val host: String,
) {
    fun matches(rule: ProfileMetaRule): Boolean {
        if (rule.protocol != protocol) return false
        if (rule.port != null && rule.port != port) return false
        val want = rule.path
        // A rule path of "/" normalizes to null, so it matches only signatures that have no path.
        if (want != null && normalizePath(want) != path) return false
        val wantHost = rule.host
        if (wantHost != null && !wantHost.equals(host, ignoreCase = true)) return false
        return true
    }

    /** Storage key for this signature. */
    val key: String
        get() = "${protocol.name}|$port|${path.orEmpty()}"

    companion object {
        fun of(profile: VpnProfile): RouteSignature = RouteSignature(
            protocol = profile.protocol,
            port = profile.serverPort,
            path = when (profile.protocol) {
                // Only this protocol gets a path, so a rule with a non-empty path never matches
                // other protocols.
                ProtocolType.VLESS_XHTTP -> UriParser.queryParams(profile.uri)["path"]?.let(Companion::normalizePath)
                else -> null
            },
            host = profile.serverAddress.lowercase(Locale.ROOT),
        )

        /** Number of optional fields (port, path, host) the rule pins down. */
        fun specificity(rule: ProfileMetaRule): Int =
            listOf(rule.port, rule.path, rule.host).count { it != null }

        fun normalizePath(path: String): String? {
            // Spaces and slashes at both ends are removed, then one leading slash is added: "
            // /api/v2/ " becomes "/api/v2".
            val trimmed = path.trim().trim('/')
            if (trimmed.isEmpty()) return null
            return if (trimmed.startsWith("/")) trimmed else "/$trimmed"
        }
    }
}
