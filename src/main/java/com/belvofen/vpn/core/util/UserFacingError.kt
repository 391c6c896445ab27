package com.belvofen.vpn.core.util

/**
 * Returns the exception message for display, or [fallback] when the message
 * is missing or looks technical: URIs, IPs, ports and transport details
 * never reach the UI.
 */
fun userFacingError(e: Throwable?, fallback: String): String {
    val raw = e?.message?.trim().orEmpty()
    // A null, empty or whitespace-only message gives the fallback.
    if (raw.isEmpty()) return fallback
    return if (looksTechnical(raw)) fallback else raw
}

/**
 * Matched against the original message, while PORT_HINT uses the lowercased one, so "Port 443"
 * also counts.
 */
private val IPV4 = Regex("\\b\\d{1,3}(?:\\.\\d{1,3}){3}\\b")
private val PORT_HINT = Regex("\\bport\\s+\\d+\\b")

private fun looksTechnical(message: String): Boolean {
    val m = message.lowercase()
    // Plain substring tests, so any word containing "ssl" or "tls" also yields the fallback.
    return "://" in m ||
        "failed to connect" in m ||
        "unable to resolve" in m ||
        "connection refused" in m ||
        "connection reset" in m ||
        "ssl" in m ||
        "tls" in m ||
        "certificate" in m ||
        "cleartext" in m ||
        "timeout" in m ||
        "unreachable" in m ||
        "http " in m ||
        "acmeworks" in m ||
        ("acmetunnel" in m && ("port" in m || "/" in m)) ||
        IPV4.containsMatchIn(message) ||
        PORT_HINT.containsMatchIn(m)
}
