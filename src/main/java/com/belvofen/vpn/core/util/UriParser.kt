/*
 * Splits URI strings by hand into decoded query parameters and a fragment, using java.net URL
 * decoding and encoding in UTF-8.
 */
package com.belvofen.vpn.core.util

import java.net.URLDecoder
import java.net.URLEncoder

object UriParser {

    fun queryParams(uri: String): Map<String, String> {
        val q = uri.indexOf('?')
        if (q < 0) return emptyMap()
        val end = uri.indexOf('#', q).takeIf { it >= 0 }
        val queryEnd = end?.takeIf { it > q } ?: uri.length
        // For "a?x=1&y=#f" this yields "x=1&y=", giving x to "1" and y to "".
        val queryRaw = uri.substring(q + 1, queryEnd)
        return queryRaw.split('&').mapNotNull { pair ->
            val eq = pair.indexOf('=')
            // Pairs without '=' or with an empty key are dropped; keys stay undecoded, and toMap
            // keeps the last duplicate.
            if (eq <= 0) return@mapNotNull null
            val key = pair.substring(0, eq)
            val value = pair.substring(eq + 1)
            key to decode(value)
        }.toMap()
    }

    fun fragment(uri: String): String? {
        val i = uri.lastIndexOf('#')
        if (i < 0) return null
        return decode(uri.substring(i + 1))
    }

    fun decode(value: String): String =
        URLDecoder.decode(value, Charsets.UTF_8.name())

    fun encode(value: String): String =
        URLEncoder.encode(value, Charsets.UTF_8.name())
}
