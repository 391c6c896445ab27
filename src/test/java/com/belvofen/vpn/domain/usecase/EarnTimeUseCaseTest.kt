package com.belvofen.vpn.domain.usecase

import StubServer
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.data.TimeCreditRepositoryImpl
import com.belvofen.vpn.domain.repository.AdsRepository
import com.belvofen.vpn.network.AdminApi_Factory
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.di.NetworkModule_ProvideOkHttpClientFactory
import com.belvofen.vpn.network.di.NetworkModule_ProvideOutboundQueueFactory
import com.belvofen.vpn.settings.SettingsRepositoryImpl
import com.belvofen.vpn.settings.store.MultiProcessStore
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Earning time: an ad that was not watched redeems nothing; a watched one is redeemed; premium skips the ad. */
@RunWith(RobolectricTestRunner::class)
class EarnTimeUseCaseTest {
    private class Ads(var watched: Boolean) : AdsRepository {
        override fun isRewardedReady() = true
        override fun isInterstitialReady() = true
        override fun preload() {}
        override suspend fun initialize() {}
        override suspend fun showRewarded(activity: Any?) = Result.success(watched)
        override suspend fun showInterstitial(activity: Any?) = Result.success(watched)
    }

    @Test
    fun onlyAWatchedAdIsRedeemed() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        val api = AdminApi_Factory.newInstance(
            NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(context),
            NetworkModule_ProvideOutboundQueueFactory.provideOutboundQueue(context), ClientUserAgent(context),
        )
        val store = MultiProcessStore(context)
        val settings = SettingsRepositoryImpl(store)
        val userId = stub.createUser("VAIA-E1")
        settings.confirmUserId(userId)
        settings.setRemainingMillis(0)
        val ads = Ads(watched = false)
        val earn = EarnTimeUseCase(ads, TimeCreditRepositoryImpl(settings, store, api), settings)

        assertTrue(earn(null).isFailure)
        assertEquals(0, stub.hits("api/devices/$userId/ads/redeem"))
        assertEquals(0L, settings.getRemainingMillis())

        ads.watched = true
        assertEquals(3_600_000L, earn(null).getOrThrow().remainingMillis)
        assertEquals(1, stub.hits("api/devices/$userId/ads/redeem"))

        settings.setPremiumUntilMillis(System.currentTimeMillis() + 60_000)
        ads.watched = false
        assertEquals(7_200_000L, earn(null).getOrThrow().remainingMillis)
        assertEquals(2, stub.hits("api/devices/$userId/ads/ticket"))
    }

    companion object {
        private lateinit var stub: StubServer

        @BeforeClass @JvmStatic fun start() { stub = StubServer.start(0, 0) }

        @AfterClass @JvmStatic fun stop() { stub.stop() }
    }
}
