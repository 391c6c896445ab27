/*
 * Checks the pure labelling functions routeKind and pingSignalLevel on VpnProfile values built by
 * one helper.
 */
package com.belvofen.vpn.ui.util

import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.VpnProfile
import org.junit.Assert.assertEquals
import org.junit.Test

/** How a server is labelled: its route kind from the protocol and name, and the ping bars. */
class ServerDisplayTest {
    /**
     * Only the name, the protocol and the autopilot flag vary; the other fields are fixed.
     */
    private fun profile(name: String, protocol: ProtocolType, autopilot: Boolean = true) =
        VpnProfile("id", name, protocol, "127.0.0.1", 443, "uuid", "uri", autopilotEligible = autopilot)

    @Test
    fun routeKindFollowsProtocolUnlessBankOrNotAutopilot() {
        assertEquals(RouteKind.RELAY, routeKind(profile("A", ProtocolType.VLESS_REALITY)))
        assertEquals(RouteKind.DIRECT_NL, routeKind(profile("B", ProtocolType.HYSTERIA2)))
        assertEquals(RouteKind.CDN_BYPASS, routeKind(profile("C", ProtocolType.VLESS_XHTTP)))
        // A bank name wins over the protocol, and so does a profile not eligible for autopilot.
        assertEquals(RouteKind.BANKS, routeKind(profile("Для БАНКОВ", ProtocolType.HYSTERIA2)))
        assertEquals(RouteKind.BANKS, routeKind(profile("D", ProtocolType.VLESS_REALITY, autopilot = false)))
    }

    @Test
    fun pingBarsHaveInclusiveBounds() {
        // Traced: null and 0 give 0 bars, 50 gives 4, 51 gives 3, 200 gives 2 and 201 gives 1, so
        // each bound belongs to the better level.
        assertEquals(listOf(0, 0, 4, 3, 2, 1), listOf(null, 0L, 50L, 51L, 200L, 201L).map { pingSignalLevel(it) })
    }
}
