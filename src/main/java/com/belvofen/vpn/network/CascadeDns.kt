package com.belvofen.vpn.network

import com.belvofen.vpn.core.config.RuntimeConfig
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * DNS resolver that prefers pinned IPv4 addresses for a host.
 *
 * Sources, in priority order, for a queried hostname:
 *   1. RuntimeConfig.effectiveDnsPins().
 *   2. Build-time pins (configured below).
 *   3. System DNS.
 */
object CascadeDns : Dns {
    private val pins: Map<String, List<ByteArray>> = mapOf(
        // No build-time pins by default.
    )

    override fun lookup(hostname: String): List<InetAddress> {
        // Pins match case-insensitively, but system DNS gets the hostname as given.
        val key = hostname.lowercase()
        val runtime = RuntimeConfig.effectiveDnsPins()[key].orEmpty()
            .mapNotNull { parseIpv4(it) }
        val build = pins[key].orEmpty()
        // Order: runtime pins first, build-time pins next, system DNS last.
        val ipBytes = runtime + build
        val staticAddrs = ipBytes.mapNotNull {
            // Each address carries the queried hostname; a wrong-length array is skipped instead
            // of thrown.
            runCatching { InetAddress.getByAddress(key, it) }.getOrNull()
        }
        // A system DNS failure is swallowed so pins still resolve; lookup fails only when every
        // source is empty.
        val systemAddrs = runCatching { Dns.SYSTEM.lookup(hostname) }.getOrDefault(emptyList())
        // De-duplicate by host address: the same IP may come both from
        // pins and from system DNS.
        val merged = LinkedHashMap<String, InetAddress>()
        (staticAddrs + systemAddrs).forEach { addr ->
            val host = addr.hostAddress ?: return@forEach
            // The first entry per IP wins, keeping pin priority order.
            merged.putIfAbsent(host, addr)
        }
        if (merged.isEmpty()) throw UnknownHostException(hostname)
        return merged.values.toList()
    }

    private fun parseIpv4(s: String): ByteArray? {
        val parts = s.trim().split(".")
        if (parts.size != 4) return null
        val out = ByteArray(4)
        for (i in 0..3) {
            val n = parts[i].toIntOrNull() ?: return null
            if (n !in 0..255) return null
            // 200 becomes the signed byte -56, which getByAddress still reads as 200.
            out[i] = n.toByte()
        }
        return out
    }
}
