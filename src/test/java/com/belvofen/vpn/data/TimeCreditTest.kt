/*
 * Drives the time-credit repository against the stub server through one ticket round trip and two
 * ticks, then checks the remaining-time flow and the history. The starting balance is seeded
 * locally, and the grant comes from the server when the ticket is redeemed.
 */
package com.belvofen.vpn.data

import StubServer
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.network.AdminApi_Factory
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.di.NetworkModule_ProvideOkHttpClientFactory
import com.belvofen.vpn.network.di.NetworkModule_ProvideOutboundQueueFactory
import com.belvofen.vpn.settings.SettingsRepositoryImpl
import com.belvofen.vpn.settings.store.MultiProcessStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Time credit: a redeemed ad reward adds the server's grant, ticks take it away down to zero, history keeps the grant. */
@RunWith(RobolectricTestRunner::class)
class TimeCreditTest {
    @Test
    fun rewardIsCreditedTicksClampAtZeroHistoryIsKept() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        val api = AdminApi_Factory.newInstance(
            NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(context),
            NetworkModule_ProvideOutboundQueueFactory.provideOutboundQueue(context), ClientUserAgent(context),
        )
        val store = MultiProcessStore(context)
        val settings = SettingsRepositoryImpl(store)
        settings.confirmUserId(stub.createUser("VAIA-TC1"))
        val credit = TimeCreditRepositoryImpl(settings, store, api)
        // Starting at 60,000 ms makes the redeemed total show both the grant and the time that was
        // already there.
        credit.setRemainingMillis(60_000)

        val ticket = credit.requestAdRewardTicket().getOrThrow()
        // 60,000 + 3,600,000 = 3,660,000: the stub grants one hour for the ticket, and redeem
        // returns the new total.
        assertEquals(3_660_000L, credit.redeemAdRewardTicket(ticket).getOrThrow())
        // A one-minute tick takes 3,660,000 down to 3,600,000.
        assertEquals(3_600_000L, credit.consumeTick(60_000))
        // A 4,000,000 ms tick is larger than what is left, so the total stops at 0 instead of
        // going negative, and the observed flow agrees.
        assertEquals(0L, credit.consumeTick(4_000_000))
        assertEquals(0L, credit.observeRemainingMillis().first())

        val history = credit.observeHistory().first()
        // The history holds only the 3,600,000 grant, not the seeded 60,000 or the ticks, and that
        // entry carries the ad source label.
        assertEquals(listOf(3_600_000L), history.map { it.addedMillis })
        assertEquals("Реклама", history.single().source)
    }

    /**
     * The class shares one stub, started before its first test and stopped after its last.
     */
    companion object {
        private lateinit var stub: StubServer

        @BeforeClass @JvmStatic fun start() { stub = StubServer.start(0, 0) }

        @AfterClass @JvmStatic fun stop() { stub.stop() }
    }
}
