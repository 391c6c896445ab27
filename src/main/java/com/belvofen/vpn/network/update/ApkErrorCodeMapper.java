/*
 * Exposes ApkDownloader's hexByte as a one-argument function; non-Byte input fails the cast.
 */
package com.belvofen.vpn.network.update;

import functions.ComposeLambda1;

public final class ApkErrorCodeMapper implements ComposeLambda1 {
    @Override
    public final Object invoke(Object obj) {
        return ApkDownloader.Companion.hexByte((Byte) obj);
    }
}
