package com.belvofen.vpn.network

import okhttp3.tls.HandshakeCertificates

/**
 * Trust for the shared OkHttp client: the platform's roots.
 */
object LegacyTrustAnchors {
    fun buildHandshakeCertificates(): HandshakeCertificates =
        HandshakeCertificates.Builder().addPlatformTrustedCertificates().build()
}
