package com.belvofen.vpn.vpn.process

import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.belvofen.vpn.vpn.hev.HevTunnelNative
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.concurrent.thread

/**
 * Runs the two halves of the tunnel: the Xray core as a child process, and the hev-socks5-tunnel
 * loop (JNI, [HevTunnelNative]) on its own thread, which lives as long as the tunnel runs.
 */
@Singleton
class ProcessManager @Inject constructor() {

    @Volatile private var xray: Process? = null
    private val xrayLog = StringBuilder()
    @Volatile private var hevThread: Thread? = null
    @Volatile private var hevDone: CountDownLatch? = null
    @Volatile private var hevLog: String? = null

    /**
     * Starts `xray run -c <config>` in [workDir]. Its output is kept as a log tail; an exit that
     * [stopXray] did not ask for is reported to [onExit] with the exit code.
     */
    fun startXray(
        binary: File,
        config: File,
        workDir: File,
        protect: (Int) -> Boolean,
        onExit: (Int) -> Unit,
    ) {
        stopXray()
        synchronized(xrayLog) { xrayLog.setLength(0) }
        val process = ProcessBuilder(binary.absolutePath, "run", "-c", config.absolutePath)
            .directory(workDir)
            .redirectErrorStream(true)
            .start()
        xray = process
        thread(name = "xray-waiter", isDaemon = true) {
            runCatching {
                process.inputStream.bufferedReader().forEachLine { line ->
                    synchronized(xrayLog) { xrayLog.append(line).append('\n') }
                }
            }
            val code = process.waitFor()
            // stopXray clears the field first, so only an exit of the current process is reported.
            if (xray === process) onExit(code)
        }
    }

    fun stopXray() {
        val process = xray ?: return
        xray = null
        process.destroy()
        if (!process.waitFor(2, TimeUnit.SECONDS)) process.destroyForcibly()
    }

    fun isXrayAlive(): Boolean = xray?.isAlive == true

    fun lastXrayLog(): String? =
        synchronized(xrayLog) { xrayLog.toString().trim().takeLast(LOG_TAIL).ifBlank { null } }

    /**
     * Writes the hev config into [cacheDir] and runs the tunnel on the TUN [tun] against the local
     * SOCKS inbound. TProxyStartService blocks until TProxyStopService, so the thread is alive
     * exactly while the tunnel runs.
     */
    fun startHevTunnel(
        tun: ParcelFileDescriptor,
        socksHost: String,
        socksPort: Int,
        cacheDir: File,
        vpnService: VpnService,
        mtu: Int,
        socksUser: String,
        socksPass: String,
    ) {
        stopHev()
        val config = File(cacheDir, "hev-socks5-tunnel.yml")
        config.writeText(
            """
            tunnel:
              mtu: $mtu
            socks5:
              address: $socksHost
              port: $socksPort
              username: '$socksUser'
              password: '$socksPass'
              udp: 'udp'
            misc:
              log-level: warn
            """.trimIndent(),
        )
        hevLog = null
        val latch = CountDownLatch(1)
        val worker = Thread({
            HevTunnelNative.TProxyStartService(config.absolutePath, tun.fd)
            latch.countDown()
        }, "hev-tunnel")
        worker.setUncaughtExceptionHandler { _, error ->
            hevLog = "Туннель упал: ${error.message}".take(LOG_TAIL)
            latch.countDown()
        }
        hevDone = latch
        hevThread = worker
        worker.start()
    }

    /** Returns true when the tunnel thread has finished (or none ran), so its TUN fd may be closed. */
    fun stopHev(): Boolean {
        val latch = hevDone ?: return true
        if (hevThread?.isAlive == true) runCatching { HevTunnelNative.TProxyStopService() }
        val finished = latch.await(3, TimeUnit.SECONDS)
        if (finished) {
            hevThread = null
            hevDone = null
        }
        return finished
    }

    fun isHevAlive(): Boolean = hevThread?.isAlive == true

    fun lastHevLog(): String? = hevLog

    /** Stops Xray, then the tunnel; the result is [stopHev]'s. */
    fun stopAll(): Boolean {
        stopXray()
        return stopHev()
    }

    private companion object {
        const val LOG_TAIL = 200
    }
}
