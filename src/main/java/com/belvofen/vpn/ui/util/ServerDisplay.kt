/*
 * Sorts a VPN profile into a route category and derives its display text, flag emoji and ping
 * signal level. routeKind is the shared classifier: serverHint, serverCountry and serverFlagEmoji
 * all branch on its result, and serverCity returns the hint.
 */
package com.belvofen.vpn.ui.util

import android.content.Context
import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnProfile
import com.belvofen.vpn.ui.AppResources as R

fun routeKind(profile: VpnProfile): RouteKind {
    val isGos = profile.name.contains("банк", ignoreCase = true)
    // Ineligible or name-matched profiles become BANKS before the protocol is checked, so a
    // HYSTERIA2 profile with that name is still BANKS.
    if (!profile.autopilotEligible || isGos) {
        return RouteKind.BANKS
    }
    return when (profile.protocol) {
        ProtocolType.VLESS_REALITY -> RouteKind.RELAY
        ProtocolType.HYSTERIA2 -> RouteKind.DIRECT_NL
        ProtocolType.VLESS_XHTTP -> RouteKind.CDN_BYPASS
        else -> RouteKind.OTHER
    }
}

fun serverHint(context: Context, profile: VpnProfile): String {
    // A non-blank stored hint overrides the route-based default.
    if (profile.hint.isNotBlank()) return profile.hint
    return context.getString(
        when (routeKind(profile)) {
            RouteKind.RELAY -> R.string.server_hint_relay
            RouteKind.DIRECT_NL -> R.string.server_hint_direct_nl
            RouteKind.CDN_BYPASS -> R.string.server_hint_cdn
            RouteKind.BANKS -> R.string.server_hint_banks
            RouteKind.OTHER -> R.string.server_generic
        },
    )
}

fun serverCountry(context: Context, profile: VpnProfile): String =
    when (routeKind(profile)) {
        RouteKind.DIRECT_NL -> context.getString(R.string.server_netherlands)
        RouteKind.RELAY, RouteKind.BANKS -> context.getString(R.string.server_country_russia)
        RouteKind.CDN_BYPASS -> context.getString(R.string.server_generic)
        RouteKind.OTHER -> context.getString(R.string.server_generic)
    }

fun serverCity(context: Context, profile: VpnProfile): String = serverHint(context, profile)

fun serverDisplayName(context: Context, profile: VpnProfile): String =
    profile.name.ifBlank { context.getString(R.string.server_generic) }

/**
 * BANKS, RELAY and OTHER all fall to the else branch.
 */
fun serverFlagEmoji(profile: VpnProfile): String =
    when (routeKind(profile)) {
        RouteKind.DIRECT_NL -> "🇳🇱"
        RouteKind.CDN_BYPASS -> "☁️"
        else -> "🇷🇺"
    }

/** Уровень сигнала 0–4 по пингу (мс); 0 — нет данных. */
fun pingSignalLevel(pingMs: Long?): Int {
    // Null, zero and negative pings mean no data; 120 ms passes the 200 bound only, giving 2.
    if (pingMs == null || pingMs <= 0) return 0
    return when {
        pingMs <= 50 -> 4
        pingMs <= 100 -> 3
        pingMs <= 200 -> 2
        else -> 1
    }
}
