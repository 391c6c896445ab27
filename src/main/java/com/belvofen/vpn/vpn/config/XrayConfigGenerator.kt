/*
 * Turns a parsed VpnProfile into an Xray-core JSON config string. generate reads the profile URI's
 * query parameters once and passes them to one of three outbound builders, chosen by protocol. It
 * then assembles log level, DNS, a single SOCKS inbound, four outbounds and ordered routing rules
 * into one JsonObject and pretty-prints it. The tags "socks-in", "proxy", "direct" and "dns-out"
 * are plain strings that the routing rules refer to, so renaming a tag means renaming it in
 * buildRouting too. The builders keep no mutable state, and every call builds a fresh tree.
 */
package com.belvofen.vpn.vpn.config

import com.belvofen.vpn.core.config.SmartRoutingDefaults
import com.belvofen.vpn.core.util.UriParser
import com.belvofen.vpn.domain.model.ProtocolType
import com.belvofen.vpn.domain.model.TunnelMode
import com.belvofen.vpn.domain.model.VpnConstants
import com.belvofen.vpn.domain.model.VpnProfile
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/**
 * Builds an Xray-core JSON configuration.
 *
 * The produced config declares one inbound:
 *  - `socks-in` on `<socksHost>:<socksPort>` (SOCKS5 with UDP and sniffing).
 *
 * The outbound is built from the [ProtocolType] so VLESS-Reality,
 * VLESS-XHTTP, and Hysteria2 all share a single entry point.
 */
@Singleton
class XrayConfigGenerator @Inject constructor() {

    /**
     * Used only for the final encode. Pretty-printing changes whitespace only, so the JSON content
     * is the same as a compact encoding.
     */
    private val prettyJson = Json { prettyPrint = true }

    /**
     * @param profile       The parsed server profile.
     * @param tunnelMode    The tunnel mode, passed on to the routing builder.
     * @param ruDirectDomains  Domains routed to the direct outbound
     *                         (see [SmartRoutingDefaults.RU_DIRECT_SUFFIXES]).
     * @param socksHost     IP the local SOCKS inbound listens on.
     * @param socksPort     Port the local SOCKS inbound listens on.
     * @param socksUser     Optional SOCKS5 username.
     * @param socksPass     Optional SOCKS5 password.
     */
    fun generate(
        profile: VpnProfile,
        tunnelMode: TunnelMode,
        ruDirectDomains: List<String> = SmartRoutingDefaults.RU_DIRECT_SUFFIXES,
        socksHost: String = "127.0.0.1",
        socksPort: Int = VpnConstants.SOCKS_PORT,
        socksUser: String? = null,
        socksPass: String? = null,
    ): String {
        // Parsed once and shared by whichever builder runs. Each builder reads only its own keys
        // and falls back to a default when a key is absent.
        val params = UriParser.queryParams(profile.uri)
        // This when has no else branch, so it compiles only while it covers every ProtocolType
        // value; adding a protocol stops the build here until a builder exists.
        val outbound = when (profile.protocol) {
            ProtocolType.VLESS_REALITY -> buildVlessRealityOutbound(profile, params)
            ProtocolType.VLESS_XHTTP   -> buildVlessXhttpOutbound(profile, params)
            ProtocolType.HYSTERIA2     -> buildHysteria2Outbound(profile, params)
        }

        val root = buildJsonObject {
            put("log", buildJsonObject { put("loglevel", JsonPrimitive("warning")) })
            // The DNS block also carries the profile's pinned hostnames, so those names resolve
            // from the config rather than from the listed servers.
            put("dns", buildDns(profile))

            put("inbounds", kotlinx.serialization.json.JsonArray(listOf(
                buildSocksInbound(socksHost, socksPort, socksUser, socksPass)
            )))
            // Xray sends traffic that matches no rule to the first outbound, so the protocol
            // outbound tagged "proxy" must stay first in this list.
            put("outbounds", kotlinx.serialization.json.JsonArray(listOf(
                outbound,
                buildJsonObject {
                    put("tag", JsonPrimitive("direct"))
                    put("protocol", JsonPrimitive("freedom"))
                    put("settings", JsonObject(emptyMap()))
                },
                buildJsonObject {
                    put("tag", JsonPrimitive("block"))
                    put("protocol", JsonPrimitive("blackhole"))
                    put("settings", JsonObject(emptyMap()))
                },
                buildJsonObject {
                    // Has no settings; it receives only the port-53 traffic that routing rule 1
                    // sends from socks-in.
                    put("tag", JsonPrimitive("dns-out"))
                    put("protocol", JsonPrimitive("dns"))
                },
            )))
            // Routing is built last, but it refers to the tags defined above, so it depends on
            // them by name rather than by position.
            put("routing", buildRouting(tunnelMode, ruDirectDomains))
        }

        return prettyJson.encodeToString(JsonObject.serializer(), root)
    }

    // ── Inbounds ────────────────────────────────────────────────────────

    private fun buildSocksInbound(
        host: String, port: Int, user: String?, pass: String?,
    ): JsonObject = buildJsonObject {
        // Both routing rules that filter on inboundTag match this exact string.
        put("tag", JsonPrimitive("socks-in"))
        put("listen", JsonPrimitive(host))
        put("port", JsonPrimitive(port))
        put("protocol", JsonPrimitive("socks"))
        put("settings", buildJsonObject {
            put("udp", JsonPrimitive(true))
            // Password auth needs both values. With socksUser "u" and socksPass null, the inbound
            // falls back to "noauth" and writes no accounts array.
            if (user != null && pass != null) {
                put("auth", JsonPrimitive("password"))
                put("accounts", kotlinx.serialization.json.JsonArray(listOf(buildJsonObject {
                    put("user", JsonPrimitive(user))
                    put("pass", JsonPrimitive(pass))
                })))
            } else {
                put("auth", JsonPrimitive("noauth"))
            }
        })
        // With routeOnly, the sniffed domain is used only for rule matching and the destination is
        // not rewritten. This lets the domain rule match connections that arrived as bare IPs.
        put("sniffing", buildJsonObject {
            put("enabled", JsonPrimitive(true))
            put("destOverride", kotlinx.serialization.json.JsonArray(listOf(
                JsonPrimitive("http"),
                JsonPrimitive("tls"),
                JsonPrimitive("quic"),
            )))
            put("routeOnly", JsonPrimitive(true))
        })
    }

    // ── VLESS over REALITY ───────────────────────────────────────────────

    private fun buildVlessRealityOutbound(
        profile: VpnProfile,
        params: Map<String, String>,
    ): JsonObject = buildJsonObject {
        put("tag", JsonPrimitive("proxy"))
        put("protocol", JsonPrimitive("vless"))
        put("settings", buildJsonObject {
            put("vnext", kotlinx.serialization.json.JsonArray(listOf(buildJsonObject {
                put("address", JsonPrimitive(dialAddress(profile)))
                put("port", JsonPrimitive(profile.serverPort))
                put("users", kotlinx.serialization.json.JsonArray(listOf(buildJsonObject {
                    put("id", JsonPrimitive(profile.uuid))
                    put("encryption", JsonPrimitive("none"))
                    // orEmpty plus ifBlank covers both a missing key and an empty one. "flow="
                    // yields "" and then "xtls-rprx-vision". The ?: defaults below apply only when
                    // the key is absent, so for example "fp=" keeps an empty fingerprint.
                    put("flow", JsonPrimitive(params["flow"].orEmpty().ifBlank { "xtls-rprx-vision" }))
                })))
            })))
        })
        put("streamSettings", buildJsonObject {
            // Taken from the URI's "type" key. Only a missing key gives "tcp".
            put("network", JsonPrimitive(params["type"] ?: "tcp"))
            put("security", JsonPrimitive("reality"))
            put("realitySettings", buildJsonObject {
                put("show", JsonPrimitive(false))
                put("fingerprint", JsonPrimitive(params["fp"] ?: "firefox"))
                put("serverName", JsonPrimitive(params["sni"] ?: "max.ru"))
                // pbk and sid have no meaningful fallback. A missing key is written as an empty
                // string, and generate does not reject it.
                put("publicKey", JsonPrimitive(params["pbk"] ?: ""))
                put("shortId", JsonPrimitive(params["sid"] ?: ""))
                put("spiderX", JsonPrimitive(params["spx"] ?: "/"))
            })
        })
    }

    // ── VLESS over XHTTP ─────────────────────────────────────────────────

    private fun buildVlessXhttpOutbound(
        profile: VpnProfile,
        params: Map<String, String>,
    ): JsonObject {
        // Fallback chain for the TLS name is sni, then host, then serverAddress. With host set and
        // sni absent, serverName takes the host value. Both fall back to the unpinned
        // serverAddress, not to dialAddress.
        val xhttpHost = params["host"] ?: profile.serverAddress
        val xhttpSni  = params["sni"] ?: xhttpHost
        val xhttpPath = params["path"] ?: "/"
        val xhttpMode = params["mode"] ?: "packet-up"
        // A blank or missing extra gives null. Text that fails to parse is swallowed by
        // runCatching and also gives null, so a bad extra drops the key instead of failing
        // generate. Parsing to JsonElement accepts any JSON value, not only objects.
        val extra     = params["extra"].takeIf { !it.isNullOrBlank() }
            ?.let {
                runCatching {
                    Json.decodeFromString(JsonElement.serializer(), it)
                }.getOrNull()
            }

        return buildJsonObject {
            put("tag", JsonPrimitive("proxy"))
            put("protocol", JsonPrimitive("vless"))
            put("settings", buildJsonObject {
                put("vnext", kotlinx.serialization.json.JsonArray(listOf(buildJsonObject {
                    // The connection goes to the possibly pinned IP, while Host and SNI keep the
                    // hostnames computed above. Pinning therefore does not change the TLS name or
                    // the HTTP Host header.
                    put("address", JsonPrimitive(dialAddress(profile)))
                    put("port", JsonPrimitive(profile.serverPort))
                    put("users", kotlinx.serialization.json.JsonArray(listOf(buildJsonObject {
                        put("id", JsonPrimitive(profile.uuid))
                        put("encryption", JsonPrimitive("none"))
                    })))
                })))
            })
            put("streamSettings", buildJsonObject {
                // Fixed to xhttp whatever the URI's "type" key says. Unlike the Hysteria2 builder,
                // this builder also ignores any alpn key in the URI.
                put("network", JsonPrimitive("xhttp"))
                put("security", JsonPrimitive("tls"))
                put("tlsSettings", buildJsonObject {
                    put("serverName", JsonPrimitive(xhttpSni))
                    put("allowInsecure", JsonPrimitive(false))
                    put("fingerprint", JsonPrimitive(params["fp"] ?: "firefox"))
                    put("alpn", kotlinx.serialization.json.JsonArray(listOf(
                        JsonPrimitive("h2"), JsonPrimitive("http/1.1"),
                    )))
                })
                put("xhttpSettings", buildJsonObject {
                    put("path", JsonPrimitive(xhttpPath))
                    put("host", JsonPrimitive(xhttpHost))
                    put("mode", JsonPrimitive(xhttpMode))
                    if (extra != null) {
                        // The extra block is arbitrary JSON we forward verbatim.
                        put("extra", extra)
                    }
                })
            })
        }
    }

    // ── Hysteria2 ────────────────────────────────────────────────────────

    private fun buildHysteria2Outbound(
        profile: VpnProfile,
        params: Map<String, String>,
    ): JsonObject = buildJsonObject {
        // Hysteria2 is expressed as `protocol: hysteria` with `version: 2`.
        put("tag", JsonPrimitive("proxy"))
        put("protocol", JsonPrimitive("hysteria"))
        put("settings", buildJsonObject {
            // The version 2 is written here and again in hysteriaSettings below. Both places are
            // kept in step.
            put("version", JsonPrimitive(2))
            put("address", JsonPrimitive(dialAddress(profile)))
            put("port", JsonPrimitive(profile.serverPort))
        })
        put("streamSettings", buildJsonObject {
            put("network", JsonPrimitive("hysteria"))
            put("security", JsonPrimitive("tls"))
            put("tlsSettings", buildJsonObject {
                // Without sni, TLS verifies against serverAddress even when dialAddress returns a
                // pinned IP.
                put("serverName", JsonPrimitive(params["sni"] ?: profile.serverAddress))
                put("allowInsecure", JsonPrimitive(false))
                put("fingerprint", JsonPrimitive(params["fp"] ?: "firefox"))
                val alpn = params["alpn"]
                // Comma-separated values are trimmed, so "h3, h2" gives ["h3","h2"]. Empty pieces
                // are kept: "h3," gives ["h3",""]. A missing or blank key gives ["h3"] alone.
                if (!alpn.isNullOrBlank()) {
                    put("alpn", kotlinx.serialization.json.JsonArray(
                        alpn.split(',').map { JsonPrimitive(it.trim()) }
                    ))
                } else {
                    put("alpn", kotlinx.serialization.json.JsonArray(listOf(
                        JsonPrimitive("h3"),
                    )))
                }
            })
            put("hysteriaSettings", buildJsonObject {
                put("version", JsonPrimitive(2))
                // The profile's uuid field is reused as the Hysteria2 auth secret.
                put("auth", JsonPrimitive(profile.uuid))
            })
            put("finalmask", buildJsonObject {
                val obfs = params["obfs"]
                val obfsPw = params["obfs-password"]
                // Only emit the `udp` array when the obfuscation type is
                // salamander AND the password is present.
                if (obfs.equals("salamander", ignoreCase = true) && !obfsPw.isNullOrBlank()) {
                    put("udp", kotlinx.serialization.json.JsonArray(listOf(
                        buildJsonObject {
                            put("type", JsonPrimitive("salamander"))
                            put("settings", buildJsonObject {
                                put("password", JsonPrimitive(obfsPw))
                            })
                        }
                    )))
                }
                // These QUIC values are fixed for every profile. Only congestion comes from the
                // URI, and it defaults to "bbr" when absent.
                put("quicParams", buildJsonObject {
                    put("disablePathMTUDiscovery", JsonPrimitive(true))
                    put("keepAlivePeriod", JsonPrimitive(10))
                    put("maxIdleTimeout", JsonPrimitive(60))
                    put("congestion", JsonPrimitive(params["congestion"] ?: "bbr"))
                })
            })
        })
    }

    // ── DNS ──────────────────────────────────────────────────────────────

    private fun buildDns(profile: VpnProfile): JsonObject = buildJsonObject {
        // Only IPv4 answers are requested from the two public resolvers listed next.
        put("queryStrategy", JsonPrimitive("UseIPv4"))
        put("servers", kotlinx.serialization.json.JsonArray(listOf(
            JsonPrimitive("1.1.1.1"),
            JsonPrimitive("8.8.8.8"),
        )))
        // The hosts object is written only when pins exist. buildJsonObject replaces on a repeated
        // key, so if two pins share a hostname, the later address wins.
        if (profile.dnsHosts.isNotEmpty()) {
            put("hosts", buildJsonObject {
                profile.dnsHosts.forEach { pin ->
                    put(pin.hostname, JsonPrimitive(pin.address))
                }
            })
        }
    }

    // ── Routing ──────────────────────────────────────────────────────────

    private fun buildRouting(
        mode: TunnelMode,
        ruDirectDomains: List<String>,
    ): JsonObject = buildJsonObject {
        // AsIs does no resolution during rule matching, so the CIDR rule matches only connections
        // whose target is already an IP. Rules are checked in list order and the first match wins.
        put("domainStrategy", JsonPrimitive("AsIs"))
        put("rules", kotlinx.serialization.json.JsonArray(buildList {
            // 1. DNS traffic stays on the outbound-DNS tag.
            add(buildJsonObject {
                put("type", JsonPrimitive("field"))
                put("inboundTag", kotlinx.serialization.json.JsonArray(listOf(JsonPrimitive("socks-in"))))
                // Rule 1 comes before the private-CIDR rule, so a query to a LAN resolver on port
                // 53 still goes to dns-out rather than direct.
                put("port", JsonPrimitive("53"))
                put("outboundTag", JsonPrimitive("dns-out"))
            })

            // 2. LAN / private / loopback always go direct.
            add(buildJsonObject {
                put("type", JsonPrimitive("field"))
                // Built from the shared companion list, so editing PRIVATE_CIDRS changes this rule
                // directly.
                put("ip", kotlinx.serialization.json.JsonArray(
                    PRIVATE_CIDRS.map { JsonPrimitive(it) }
                ))
                put("outboundTag", JsonPrimitive("direct"))
            })

            // 3. The direct-domain list goes direct.
            if (ruDirectDomains.isNotEmpty()) {
                add(buildJsonObject {
                    put("type", JsonPrimitive("field"))
                    put("domain", kotlinx.serialization.json.JsonArray(
                        ruDirectDomains.map { JsonPrimitive("domain:$it") }
                    ))
                    put("outboundTag", JsonPrimitive("direct"))
                })
            }

            // 4. Default fall-through to the proxy outbound.
            add(buildJsonObject {
                // This rule has no domain, IP or port condition, so it catches everything from
                // socks-in that the earlier rules did not claim. Since socks-in is the only
                // inbound, that is all remaining traffic.
                put("type", JsonPrimitive("field"))
                put("inboundTag", kotlinx.serialization.json.JsonArray(listOf(JsonPrimitive("socks-in"))))
                put("outboundTag", JsonPrimitive("proxy"))
            })
        }))
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    /** Prefers the pinned IP for the server, falling back to the
     *  configured server address. */
    private fun dialAddress(profile: VpnProfile): String =
        ServerDnsPin.pinnedAddress(profile) ?: profile.serverAddress

    /**
     * The companion list is built once for the class, not on each generate call.
     */
    companion object {
        /** Private / loopback / link-local / multicast / reserved CIDRs
         *  that are always routed to the direct outbound. */
        val PRIVATE_CIDRS = listOf(
            "0.0.0.0/8",
            "10.0.0.0/8",
            "127.0.0.0/8",
            "169.254.0.0/16",
            "172.16.0.0/12",
            "192.168.0.0/16",
            "224.0.0.0/4",
            "240.0.0.0/4",
        )
    }
}
