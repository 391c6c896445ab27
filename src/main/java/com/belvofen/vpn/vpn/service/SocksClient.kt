/*
 * Speaks the client side of SOCKS5 over a plain Socket. connect runs the greeting, the
 * username/password exchange and a CONNECT request, and leaves the socket at the start of the
 * tunnelled stream. probeGenerate204 builds on connect to send one HTTP request through the proxy
 * and turns a 204 reply into an elapsed time.
 */
package com.belvofen.vpn.vpn.service

import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Минимальный SOCKS5-клиент (RFC 1928, user/pass RFC 1929).
 */
object SocksClient {

    const val PROBE_HOST = "cp.cloudflare.com"

    /**
     * Loops because read may return fewer bytes than requested; an n of 0 returns an empty array
     * without reading.
     */
    fun readExactly(input: InputStream, n: Int): ByteArray {
        val buf = ByteArray(n)
        var o = 0
        while (o < n) {
            val r = input.read(buf, o, n - o)
            if (r < 0) error("SOCKS-маршрут закрыл соединение")
            o += r
        }
        return buf
    }

    /** Читает строку статуса ответа (до LF, не более 128 символов), не буферя за её пределы. */
    private fun readStatusLine(stream: InputStream): String {
        val sb = StringBuilder()
        while (sb.length < 128) {
            val b = stream.read()
            if (b < 0 || b == '\n'.code) break
            if (b != '\r'.code) sb.append(b.toChar())
        }
        return sb.toString()
    }

    /** Подключается к local SOCKS и выполняет handshake + CONNECT к host:port. */
    fun connect(socket: Socket, socks: LocalSocks, host: String, port: Int, connectMillis: Int = 500) {
        socket.connect(InetSocketAddress(socks.host, socks.port), connectMillis)
        val input = socket.getInputStream()
        val output = socket.getOutputStream()
        // Greeting: version 5, one method offered, method 2 (username/password); the server must
        // choose exactly that method.
        output.write(byteArrayOf(0x05, 0x01, 0x02))
        output.flush()
        val method = readExactly(input, 2)
        check(method[0].toInt() == 0x05 && method[1].toInt() == 0x02) { "SOCKS-маршрут отклонил подключение" }
        val userBytes = socks.user.toByteArray(Charsets.UTF_8)
        val passBytes = socks.pass.toByteArray(Charsets.UTF_8)
        // Version 1, then user and pass, each behind a one-byte length; create makes them 16 and
        // 32 bytes.
        output.write(byteArrayOf(0x01, userBytes.size.toByte()) + userBytes + byteArrayOf(passBytes.size.toByte()) + passBytes)
        output.flush()
        check(readExactly(input, 2)[1].toInt() == 0x00) { "SOCKS: авторизация не прошла" }
        val parts = host.split('.')
        val addr = parts.takeIf { it.size == 4 && it.all { p -> p.toIntOrNull() in 0..255 } }
            ?.let { byteArrayOf(0x01) + it.map { p -> p.toInt().toByte() }.toByteArray() }
            ?: run {
                val hb = host.toByteArray(Charsets.UTF_8)
                byteArrayOf(0x03, hb.size.toByte()) + hb
            }
        // The port is sent big-endian, so 443 becomes 0x01, 0xBB.
        output.write(byteArrayOf(0x05, 0x01, 0x00) + addr + byteArrayOf((port shr 8).toByte(), (port and 0xFF).toByte()))
        output.flush()
        val reply = readExactly(input, 4)
        check(reply[0].toInt() == 0x05) { "Некорректный ответ SOCKS" }
        check(reply[1].toInt() == 0x00) { "Маршрут не отвечает (SOCKS ${reply[1].toInt() and 0xFF})" }
        // Reads past the bound address so that the next read starts at tunnelled data: 4 bytes for
        // IPv4, 16 for IPv6, or a length byte and the name, then 2 port bytes.
        val addrLen = when (reply[3].toInt() and 0xFF) {
            0x01 -> 4
            0x04 -> 16
            0x03 -> readExactly(input, 1)[0].toInt() and 0xFF
            else -> error("Некорректный адрес в ответе SOCKS")
        }
        readExactly(input, addrLen + 2)
    }

    /**
     * HTTP GET /generate_204 через SOCKS → время отклика в мс (не меньше 1) или -1 при любой ошибке.
     */
    fun probeGenerate204(socks: LocalSocks, timeoutMillis: Int = 5000): Long {
        // The timer starts before connecting, so the result includes the SOCKS handshake as well
        // as the HTTP round trip.
        val started = System.nanoTime()
        return runCatching {
            Socket().use { socket ->
                socket.soTimeout = timeoutMillis
                connect(socket, socks, "cp.cloudflare.com", 80)
                val request = "GET /generate_204 HTTP/1.1\r\nHost: cp.cloudflare.com\r\nUser-Agent: VAIA-Android\r\nConnection: close\r\n\r\n"
                socket.getOutputStream().apply { write(request.toByteArray(Charsets.UTF_8)); flush() }
                val statusLine = readStatusLine(socket.getInputStream())
                val code = statusLine.split(' ').getOrNull(1)
                check(statusLine.startsWith("HTTP/1.") && code == "204") { "unexpected: $statusLine" }
                ((System.nanoTime() - started) / 1_000_000).coerceAtLeast(1L)
            }
        }.getOrDefault(-1L)
    }
}
