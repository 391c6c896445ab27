/*
 * Turns a subscription body into VPN profiles. The body is base64-decoded if needed, split into
 * lines, and blank lines and lines starting with '#' are dropped. Each remaining line goes to the
 * VLESS or Hysteria2 parser based on its scheme. Each parser splits out host and port and builds
 * an id by hashing protocol, port and, for XHTTP only, the path. Profiles pointing at the
 * placeholder host and port are removed by parseSubscriptionBody and reported by name through
 * placeholderNotices.
 */
package com.belvofen.vpn.network

import com.belvofen.vpn.core.util.UriParser
import com.belvofen.vpn.domain.model.DnsHostPin
import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnProfile
import java.util.Base64
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Разбор тела подписки: share links по одной на строку,
 * возможно целиком закодированные в base64.
 */
@Singleton
class SubscriptionParser @Inject constructor() {

    fun VpnProfile.isPlaceholder(): Boolean =
        serverPort == PLACEHOLDER_PORT &&
            serverAddress == PLACEHOLDER_HOST

    fun parseSubscriptionBody(body: String): List<VpnProfile> {
        val plain = decodePossiblyBase64(body.trim())
        // Counts occurrences of each id within this call only, so numbering restarts for every
        // body.
        val seen = HashMap<String, Int>()
        // The index comes from the filtered line sequence before null results are dropped, so a
        // line with an unknown scheme still uses up a sortOrder slot.
        return plain.lineSequence()
            .map(String::trim)
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .mapIndexedNotNull { index, line -> parseShareLink(line, index) }
            .filterNot { it.isPlaceholder() }
            .map { profile ->
                // Повторяющиеся id получают суффикс с порядковым номером.
                val n = seen.merge(profile.id, 1, Int::plus) ?: 1
                // With three profiles sharing id r_x, the ids become r_x, r_x_2 and r_x_3, in line
                // order.
                if (n == 1) profile else profile.copy(id = "${profile.id}_$n")
            }
            .toList()
    }

    fun placeholderNotices(body: String): List<String> {
        val plain = decodePossiblyBase64(body.trim())
        // Parses with the default index 0, because only the names are needed here.
        return plain.lineSequence()
            .map(String::trim)
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .mapNotNull { parseShareLink(it) }
            .filter { it.isPlaceholder() }
            .map { it.name }
            .toList()
    }

    /**
     * The scheme check ignores case, and any other scheme yields null, so that line is skipped.
     */
    fun parseShareLink(uri: String, index: Int = 0): VpnProfile? = when {
        uri.startsWith("vless://", ignoreCase = true) ->
            parseVless(uri, index)
        uri.startsWith("hysteria2://", ignoreCase = true) ||
            uri.startsWith("hy2://", ignoreCase = true) ->
            parseHysteria2(uri, index)
        else -> null
    }

    private fun parseVless(uri: String, index: Int): VpnProfile? {
        val withoutScheme = uri.removePrefix("vless://").removePrefix("VLESS://")
        val at = withoutScheme.indexOf('@')
        if (at <= 0) return null
        val uuid = withoutScheme.substring(0, at)
        val rest = withoutScheme.substring(at + 1)
        // The host part ends at the first '?' if there is one, otherwise at '#'.
        val hostPart = if (rest.indexOf('?') >= 0) {
            rest.substringBefore('?')
        } else {
            rest.substringBefore('#')
        }
        // splitHostPort fails only on an unclosed IPv6 bracket, and the link is then dropped.
        val (host, port) = splitHostPort(hostPart) ?: return null
        val params = UriParser.queryParams(uri)
        val name = UriParser.fragment(uri) ?: host
        val security = params["security"].orEmpty()
        val streamType = params["type"].orEmpty()

        // security=reality takes precedence over the stream type, and any unrecognised combination
        // also falls back to VLESS_REALITY.
        val protocol = when {
            security.equals("reality", ignoreCase = true) ->
                ProtocolType.VLESS_REALITY
            streamType.equals("xhttp", ignoreCase = true) ||
                streamType.equals("splithttp", ignoreCase = true) ->
                ProtocolType.VLESS_XHTTP
            else -> ProtocolType.VLESS_REALITY
        }

        return VpnProfile(
            id = routeId(protocol, port, params["path"].takeIf { protocol == ProtocolType.VLESS_XHTTP }),
            name = name,
            protocol = protocol,
            serverAddress = host,
            serverPort = port,
            uuid = if (uuid.isBlank()) "" else uuid,
            uri = uri,
            dnsHosts = emptyList(),
            sortOrder = index,
            autopilotEligible = !isManualOnly(name),
        )
    }

    private fun parseHysteria2(uri: String, index: Int): VpnProfile? {
        val noScheme = uri
            .replace("hy2://", "hysteria2://", ignoreCase = true)
            .removePrefix("hysteria2://")
            .removePrefix("HYSTERIA2://")
        val at = noScheme.indexOf('@')
        if (at <= 0) return null
        val auth = noScheme.substring(0, at)
        val rest = noScheme.substring(at + 1)
        val hostEnd = rest.indexOf('?').takeIf { it >= 0 }
            ?: rest.indexOf('/').takeIf { it >= 0 }
            ?: rest.indexOf('#').takeIf { it >= 0 }
            ?: rest.length
        val hostPart = rest.substring(0, hostEnd).substringBefore('/')
        val (host, port) = splitHostPort(hostPart) ?: return null
        val name = UriParser.fragment(uri) ?: host
        return VpnProfile(
            id = routeId(ProtocolType.HYSTERIA2, port, null),
            name = name,
            protocol = ProtocolType.HYSTERIA2,
            serverAddress = host,
            serverPort = port,
            uuid = if (auth.isBlank()) "" else auth,
            uri = uri,
            sortOrder = index,
            autopilotEligible = !isManualOnly(name),
        )
    }

    private fun routeId(
        protocol: ProtocolType,
        port: Int,
        xhttpPath: String?,
    ): String {
        // For Hysteria2 on port 443 the key is "HYSTERIA2|443|", with an empty path segment.
        val key = buildString {
            append(protocol.name)
            append('|')
            append(port)
            append('|')
            append(xhttpPath?.let { RouteSignature.normalizePath(it) }.orEmpty())
        }
        // Ids are deterministic across runs, so the same route parsed again gets the same id.
        return "r_${stableId(key)}"
    }

    private fun decodePossiblyBase64(raw: String): String {
        // Text that already contains "://" is treated as plain share links.
        if (raw.contains("://")) return raw
        val stripped = raw.filterNot { it.isWhitespace() }
        val decoders = listOf(
            Base64.getDecoder(),
            Base64.getUrlDecoder(),
        )
        // Tries the standard alphabet and then the URL-safe one. A decoding is accepted only if
        // its text contains "://"; otherwise the raw input is returned unchanged.
        for (decoder in decoders) {
            runCatching { String(decoder.decode(stripped), Charsets.UTF_8) }
                .getOrNull()
                ?.takeIf { it.contains("://") }
                ?.let { return it }
        }
        return raw
    }

    /**
     * "[::1]:8443" gives ("::1", 8443), "host" gives ("host", 443), and "host:abc" also falls back
     * to port 443.
     */
    private fun splitHostPort(hostPart: String): Pair<String, Int>? {
        val trimmed = hostPart.trim().substringBefore('/')
        if (trimmed.startsWith("[")) {
            val close = trimmed.indexOf(']')
            if (close < 0) return null
            val host = trimmed.substring(1, close)
            val portStr = trimmed.substring(close + 1).removePrefix(":")
            val port = portStr.toIntOrNull() ?: 443
            return host to port
        }
        // Uses the last colon, so an unbracketed address splits at its final ':'.
        val colon = trimmed.lastIndexOf(':')
        if (colon < 0) return trimmed to 443
        val host = trimmed.substring(0, colon)
        val port = trimmed.substring(colon + 1).toIntOrNull() ?: 443
        return host to port
    }

    /**
     * A name-based UUID cut to 12 characters, which keeps the hyphen at index 8.
     */
    private fun stableId(value: String): String =
        UUID.nameUUIDFromBytes(
            value.toByteArray(Charsets.UTF_8),
        ).toString().take(12)

    /** Профили со словом «банк» в имени — без автоматической проверки. */
    private fun isManualOnly(name: String): Boolean =
        name.contains("банк", ignoreCase = true)

    companion object {
        const val PLACEHOLDER_HOST = "127.0.0.1"

        const val PLACEHOLDER_PORT = 1

        fun dnsPinsForKnownHosts(hostname: String): List<DnsHostPin> = emptyList()
    }
}
