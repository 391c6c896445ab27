package com.belvofen.vpn.network

import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.decodeCertificatePem

/**
 * Trust for the shared OkHttp client: the platform's roots plus bundled roots that old Android
 * releases lack.
 */
object LegacyTrustAnchors {
    // No bundled roots configured; the result then trusts exactly the platform roots.
    private val legacyRootsPem: List<String> = emptyList()

    fun buildHandshakeCertificates(): HandshakeCertificates {
        val builder = HandshakeCertificates.Builder().addPlatformTrustedCertificates()
        for (pem in legacyRootsPem) {
            builder.addTrustedCertificate(pem.decodeCertificatePem())
        }
        return builder.build()
    }
}
