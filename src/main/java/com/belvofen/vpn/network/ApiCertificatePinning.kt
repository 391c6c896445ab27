package com.belvofen.vpn.network

import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

object ApiCertificatePinning {
    const val CDN_HOST = ""

    // No pins configured; apply() leaves the builder unchanged while the list is empty.
    private val pins: List<String> = emptyList()

    fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        if (pins.isEmpty()) {
            return builder
        }
        // All pins go to the single CDN_HOST, and OkHttp accepts a chain matching any one of them.
        val pinnerBuilder = CertificatePinner.Builder()
        for (pin in pins) {
            pinnerBuilder.add(CDN_HOST, pin)
        }
        return builder.certificatePinner(pinnerBuilder.build())
    }
}
