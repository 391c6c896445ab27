package com.belvofen.vpn.core.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest

/**
 * Signing-certificate check (anti-clone, [com.belvofen.vpn.core.config.FeatureFlag.ENFORCE_APP_SIGNATURE]).
 */
object AppIntegrity {

    /** SHA-256 (lowercase hex) of the release signing certificate. None is known to this build. */
    private val RELEASE_SIGNATURES: Set<String> = emptySet()

    /** SHA-256 of the first signing certificate, lowercase hex; null when it can't be read. */
    @Suppress("DEPRECATION")
    fun signatureSha256(context: Context): String? = runCatching {
        val pm = context.packageManager
        val certs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.apkContentsSigners
        } else {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        val cert = certs?.firstOrNull() ?: return@runCatching null
        MessageDigest.getInstance("SHA-256").digest(cert.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }.getOrNull()

    /** True only when the signing certificate is the release one; unknown means not genuine. */
    fun isGenuineRelease(context: Context): Boolean =
        signatureSha256(context)?.let { it in RELEASE_SIGNATURES } ?: false
}
