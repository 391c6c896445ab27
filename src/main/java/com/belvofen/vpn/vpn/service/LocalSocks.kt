/*
 * Describes a local SOCKS endpoint with random credentials; create binds port 0 on the host, reads
 * the port the system assigned, then closes that socket.
 */
package com.belvofen.vpn.vpn.service

import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.SecureRandom

data class LocalSocks(val host: String, val port: Int, val user: String, val pass: String) {
    /**
     * Omits user and pass, keeping the credentials out of logs.
     */
    override fun toString(): String = "LocalSocks($host:$port)"

    companion object {
        private val random = SecureRandom()

        fun create(host: String = "127.0.0.1"): LocalSocks =
            LocalSocks(host, freePort(host), hex(8), hex(16))

        private fun freePort(host: String): Int =
            ServerSocket().use { s ->
                s.reuseAddress = true
                s.bind(InetSocketAddress(host, 0))
                s.localPort
            }

        /**
         * Two hex characters per byte, so hex(8) yields 16.
         */
        private fun hex(bytes: Int): String {
            val b = ByteArray(bytes).also(random::nextBytes)
            return b.joinToString("") { "%02x".format(it) }
        }
    }
}
