/*
 * Drives VpnSessionTelemetry end to end. Session states are published on a VpnStateBus, reach the
 * telemetry through VpnControllerImpl and ObserveSessionUseCase, and must come out as start,
 * heartbeat and end reports and as events at a StubServer made for this test alone. The telemetry
 * posts from Dispatchers.Default, so the test polls the server's hit counts before publishing the
 * next state.
 */
package com.belvofen.vpn.account

import StubServer
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.data.TimeCreditRepositoryImpl
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.ConnectionStats
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.vpn.VpnControllerImpl
import com.belvofen.vpn.vpn.ipc.VpnStateBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Session telemetry: the session states the VPN process publishes become session reports and events. */
@RunWith(RobolectricTestRunner::class)
class VpnSessionTelemetryTest {
    private lateinit var stub: StubServer

    /**
     * A server per test starts every counter at zero, which the exact == 1 waits rely on.
     */
    @Before fun start() { stub = StubServer.start(0, 0) }

    @After fun stop() = stub.stop()

    /**
     * Checks every 20 ms and fails with the label once 10 s of real time pass.
     */
    private fun await(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    @Test
    fun postsSessionStartHeartbeatAndEnd() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val app = AppSingletons(context, stub)
        val uid = runBlocking {
            app.accountSync.bootstrapAndSync("1.0.3")
            app.settings.accountUserId(0L)!!
        }
        val bus = VpnStateBus(context)
        val controller = VpnControllerImpl(context, app.settings, TimeCreditRepositoryImpl(app.settings, app.store, app.adminApi), bus)
        // SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
        VpnSessionTelemetry(CoroutineScope(SupervisorJob() + Dispatchers.Default), ObserveSessionUseCase(controller), app.settings, app.adminApi)
            .start()
        val path = "api/devices/$uid/session"

        val up = VpnSessionState(ConnectionState.CONNECTED, "r1", "Reality", "127.0.0.1", 443)
        // Each publish waits for the previous report, so the server sees start, heartbeat and end
        // in that order.
        bus.publish(up)
        await("start") { stub.hits("$path/start") == 1 }
        // Same session with stats attached: yields one heartbeat whose peak_bps is the 2048
        // download rate.
        bus.publish(up.copy(stats = ConnectionStats(downloadBytesPerSecond = 2048, totalDownloadBytes = 4096, pingMs = 40)))
        await("heartbeat") { stub.hits("$path/heartbeat") == 1 }
        // A default VpnSessionState ends the session; the end report carries reason "user" and
        // rx_bytes 4096 from the last stats.
        bus.publish(VpnSessionState())
        await("end") { stub.hits("$path/end") == 1 }

        val start = stub.calls("$path/start").single()
        assertEquals("127.0.0.1:443", start["host"])
        assertEquals("0", start["premium"])
        assertEquals("2048", stub.calls("$path/heartbeat").single()["peak_bps"])
        val end = stub.calls("$path/end").single()
        // start and end carry the same session_id, tying the reports to one session.
        assertEquals(start["session_id"], end["session_id"])
        assertEquals("user", end["disconnect_reason"])
        assertEquals("4096", end["rx_bytes"])
        // Events post apart from the reports, so they get their own wait; containsAll ignores
        // order and any extra events.
        await("events") { stub.hits("api/devices/$uid/events") >= 4 }
        val events = stub.calls("api/devices/$uid/events").map { it["event_type"] }
        assertTrue(events.containsAll(listOf("vpn_connect", "vpn_ping", "vpn_disconnect")))
    }
}
