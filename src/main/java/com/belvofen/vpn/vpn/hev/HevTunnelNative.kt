package com.belvofen.vpn.vpn.hev

class HevTunnelNative private constructor() {
    companion object {

        init {
            // Runs once, on first use of any companion member, so every external call finds its
            // native library.
            System.loadLibrary("hev-socks5-tunnel")
        }

        @JvmStatic
        external fun TProxyStartService(configPath: String, fd: Int)

        @JvmStatic
        external fun TProxyStopService()

        @JvmStatic
        external fun TProxyGetStats(): LongArray?

        // Calling this forces class initialisation, which loads the native library.
        @JvmStatic
        fun ensureLoaded() = Unit
    }
}
