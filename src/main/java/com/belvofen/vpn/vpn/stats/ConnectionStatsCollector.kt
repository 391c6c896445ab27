/*
 * Measures TCP connect latency to a host and samples this app's traffic rate. measurePingMs
 * resolves the host once, times a few connects through tcpConnectMs with a short pause between
 * them, and returns the median of the successful ones or -1. observeTraffic polls the per-UID
 * TrafficStats counters on an interval and waits until both are readable. It then emits one
 * TrafficSample per tick, with byte deltas clamped by maxDeltaBytes and turned into per-second
 * rates. Each flow collection keeps its own previous readings.
 */
package com.belvofen.vpn.vpn.stats

import android.net.TrafficStats
import android.os.Process
import android.os.SystemClock
import com.belvofen.vpn.domain.model.ConnectionStats
import com.belvofen.vpn.domain.model.ProtocolType
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

@Singleton
class ConnectionStatsCollector @Inject constructor() {

    /**
     * An unsupported or negative counter becomes null, so "no data" stays distinct from zero
     * bytes.
     */
    private fun readUidRx(uid: Int): Long? {
        val v = TrafficStats.getUidRxBytes(uid)
        return if (v == TrafficStats.UNSUPPORTED.toLong() || v < 0L) null else v
    }

    private fun readUidTx(uid: Int): Long? {
        val v = TrafficStats.getUidTxBytes(uid)
        return if (v == TrafficStats.UNSUPPORTED.toLong() || v < 0L) null else v
    }

    /**
     * Пинг через TCP connect на host:port (для HYSTERIA2 — порт 443). Возвращает медиану успешных замеров или -1.
     */
    suspend fun measurePingMs(
        host: String,
        port: Int,
        timeoutMs: Int = 2500,
        protocolForPing: ProtocolType? = null,
    ): Long = withContext(Dispatchers.IO) {
        // For HYSTERIA2 the given port is ignored and 443 is probed, with 2 samples instead of 3.
        val effectivePort = when (protocolForPing) {
            ProtocolType.HYSTERIA2 -> 443
            else -> port
        }
        val samples = if (protocolForPing == ProtocolType.HYSTERIA2) 2 else 3
        // If the host cannot be resolved, no connect is attempted.
        val address = runCatching { InetAddress.getByName(host) }.getOrNull() ?: return@withContext -1L
        val results = ArrayList<Long>(samples)
        repeat(samples) { i ->
            val ms = tcpConnectMs(address, effectivePort, timeoutMs)
            if (ms > 0L) results.add(ms)
            if (i < samples - 1) kotlinx.coroutines.delay(40)
        }
        when {
            // Failed samples are dropped. With successes [30, 50, 90] the element at index 1, 50,
            // is returned. With two successes, index 1 is the larger one.
            results.isEmpty() -> -1L
            results.size == 1 -> results[0]
            else -> results.sorted()[results.size / 2]
        }
    }

    internal fun tcpConnectMs(address: InetAddress, port: Int, timeoutMs: Int): Long = runCatching {
        val start = SystemClock.elapsedRealtime()
        Socket().use { socket ->
            socket.tcpNoDelay = true
            socket.soTimeout = timeoutMs
            socket.connect(InetSocketAddress(address, port), timeoutMs)
        }
        // The result is clamped to at least 1 so a sub-millisecond success never looks like the -1
        // failure. Any exception, including a timeout, gives -1.
        max(1L, SystemClock.elapsedRealtime() - start)
    }.getOrDefault(-1L)

    fun observeTraffic(intervalMs: Long = 1000L): Flow<TrafficSample> = flow {
        val uid = Process.myUid()
        var prevRx = readUidRx(uid)
        var prevTx = readUidTx(uid)
        var prevTs = SystemClock.elapsedRealtime()

        // Keeps waiting until both counters are readable, so the first delta has a real baseline.
        while (currentCoroutineContext().isActive && (prevRx == null || prevTx == null)) {
            kotlinx.coroutines.delay(intervalMs)
            prevRx = readUidRx(uid)
            prevTx = readUidTx(uid)
            prevTs = SystemClock.elapsedRealtime()
        }

        if (!currentCoroutineContext().isActive) return@flow

        while (currentCoroutineContext().isActive) {
            kotlinx.coroutines.delay(intervalMs)
            val rx = readUidRx(uid)
            val tx = readUidTx(uid)
            val ts = SystemClock.elapsedRealtime()
            // A missing reading emits an all-zero sample and rebases on whatever was read, even
            // null.
            if (rx == null || tx == null || prevRx == null || prevTx == null) {
                emit(TrafficSample(0L, 0L, 0L, 0L))
                prevRx = rx
                prevTx = tx
                prevTs = ts
                continue
            }

            val elapsedMs = (ts - prevTs).coerceAtLeast(1L)
            val elapsedSec = elapsedMs / 1000.0
            val rawDownDelta = rx - prevRx
            val rawUpDelta = tx - prevTx
            val maxDeltaBytes = maxDeltaBytes(elapsedMs)
            // A counter that goes backwards gives 0. A jump above the cap is clamped, so
            // 40,000,000 bytes over 1000 ms becomes 25,000,000.
            val downDelta = if (rawDownDelta < 0L) 0L else rawDownDelta.coerceAtMost(maxDeltaBytes)
            val upDelta = if (rawUpDelta < 0L) 0L else rawUpDelta.coerceAtMost(maxDeltaBytes)
            val downPerSec = (downDelta / elapsedSec).toLong()
            val upPerSec = (upDelta / elapsedSec).toLong()

            emit(
                TrafficSample(
                    deltaUploadBytes = upDelta,
                    deltaDownloadBytes = downDelta,
                    uploadBytesPerSecond = upPerSec,
                    downloadBytesPerSecond = downPerSec,
                ),
            )

            prevRx = rx
            prevTx = tx
            prevTs = ts
        }
    }.flowOn(Dispatchers.Default)

    fun emptyStats(): ConnectionStats = ConnectionStats()

    companion object {
        private const val MAX_BPS = 25_000_000L
        // Allows MAX_BPS per second of elapsed time, but never less than 5,000,000. For example,
        // 100 ms gives 2,500,000, which is raised to 5,000,000.
        private fun maxDeltaBytes(elapsedMs: Long): Long =
            (MAX_BPS * (elapsedMs.coerceAtLeast(1L) / 1000.0)).toLong().coerceAtLeast(5_000_000L)
    }
}
