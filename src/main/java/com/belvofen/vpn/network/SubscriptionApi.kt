/*
 * Builds a GET request with the injected User-Agent and runs it synchronously on the IO
 * dispatcher. It hands the body text to SubscriptionParser, then adds known-host DNS pins to each
 * profile. Every failure along the way comes back as Result.failure rather than being thrown.
 */
package com.belvofen.vpn.network

import com.belvofen.vpn.domain.model.VpnProfile
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Subscription client.
 *
 * Fetches a subscription body and returns parsed [VpnProfile]s.
 */
@Singleton
class SubscriptionApi @Inject constructor(
    private val client: OkHttpClient,
    private val parser: SubscriptionParser,
    private val userAgent: ClientUserAgent,
) {
    /**
     * Fetches the subscription body at [url] and returns parsed profiles, with DNS pins
     * attached for known hosts.
     */
    suspend fun fetchProfiles(
        url: String = "",
    ): Result<List<VpnProfile>> = withContext(Dispatchers.IO) {
        runCatching {
            // The default empty url makes the builder throw, and runCatching returns that as a
            // failure.
            val req = Request.Builder()
                .url(url)
                .header("User-Agent", userAgent.value)
                .get()
                .build()
            client.newCall(req).execute().use { r ->
                if (!r.isSuccessful) error("Subscription HTTP ${r.code}")
                // A null body becomes "" and so fails the blank check below.
                val body = r.body?.string().orEmpty()
                if (body.isBlank()) error("Empty subscription body")
                parser.parseSubscriptionBody(body).map { profile ->
                    val pins = SubscriptionParser.dnsPinsForKnownHosts(profile.serverAddress)
                    // Profiles without pins are returned unchanged; otherwise dnsHosts is
                    // replaced, not merged.
                    if (pins.isEmpty()) profile else profile.copy(dnsHosts = pins)
                }
            }
        }
    }
}
