/*
 * Contract for a source of SecretKey: get takes a create flag and may throw keystore, provider,
 * algorithm, key-recovery, certificate or I/O exceptions. reset declares no checked exceptions,
 * while destroy can throw keystore, I/O, algorithm and certificate ones.
 */
package com.belvofen.vpn.core.security;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.SecretKey;

public interface KeySource {
    SecretKey get(boolean create) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException;

    void reset();

    void destroy() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException;
}
