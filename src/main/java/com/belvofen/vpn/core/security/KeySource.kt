package com.belvofen.vpn.core.security

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.SecretKey

/**
 * Implementations may touch the key store, providers and I/O, so callers must handle every
 * declared checked exception.
 */
interface KeySource {
    @Throws(IOException::class, InvalidAlgorithmParameterException::class, KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class, UnrecoverableKeyException::class, CertificateException::class)
    fun get(create: Boolean): SecretKey?

    /**
     * Declares no checked exceptions, unlike destroy.
     */
    fun reset()

    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    fun destroy()
}
