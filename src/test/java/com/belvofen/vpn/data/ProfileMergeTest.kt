/*
 * Runs the profile repository end to end against the stub server. The stub serves a paid account
 * with three servers and three meta rules, and the test checks the merged list, the stored copy,
 * the subscription state and the refresh cache. The API client is built through the same factory
 * methods the app's dependency graph uses. The settings repository and the profile repository
 * share one MultiProcessStore.
 */
package com.belvofen.vpn.data

import AndroidKeyStoreStub
import StubServer
import StubServer.obj
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.domain.model.SubscriptionState
import com.belvofen.vpn.network.AdminApi_Factory
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.SubscriptionGateway
import com.belvofen.vpn.network.SubscriptionParser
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

/** The server list from the subscription, merged with the profile-meta rules: hidden, renamed, ordered. */
@RunWith(RobolectricTestRunner::class)
class ProfileMergeTest {
    @Test
    fun subscriptionProfilesTakeTheirRules() = runBlocking {
        // Installed before any store exists, so that code reaching the Android key store finds a
        // provider under Robolectric.
        AndroidKeyStoreStub.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // RuntimeConfig must point at the stub's HTTP base before the API client is built, so that
        // its requests go to the stub.
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        val userId = stub.createUser("VAIA-PM1")
        // An expiry 86,400,000 ms (one day) ahead makes the account paid, so its subscription link
        // is live.
        stub.setPremiumUntil(userId, System.currentTimeMillis() + 86_400_000L)
        // Clearing first leaves exactly these three servers in the subscription.
        stub.clearServers()
        stub.addServer("Alpha", "reality", 20001)
        stub.addServer("Beta", "hysteria2", 20002)
        stub.addServer("Gamma", "xhttp", 20003)
        // Expected outcome: the HYSTERIA2 rule hides Beta. Gamma matches on both protocol and port
        // 20003 and becomes First with sort_order 1. Alpha becomes Renamed with sort_order 2, so
        // First comes before Renamed.
        stub.setProfileMetaRules(listOf(
            obj("key", "no-hy2", "match", obj("protocol", "HYSTERIA2"), "hidden", true),
            obj("key", "reality", "match", obj("protocol", "VLESS_REALITY"), "title", "Renamed", "sort_order", 2),
            obj("key", "xhttp", "match", obj("protocol", "VLESS_XHTTP", "port", 20003), "title", "First", "sort_order", 1),
        ))
        val api = AdminApi_Factory.newInstance(
            NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(context),
            NetworkModule_ProvideOutboundQueueFactory.provideOutboundQueue(context), ClientUserAgent(context),
        )
        val store = MultiProcessStore(context)
        val settings = SettingsRepositoryImpl(store)
        // The repository reads the account from these settings, so the id is confirmed before any
        // refresh.
        settings.confirmUserId(userId)
        val profiles = ProfileRepositoryImpl(api, SubscriptionGateway(context, SubscriptionParser()), settings, store)

        val merged = profiles.refreshFromSubscription(force = true).getOrThrow()
        assertEquals(listOf("First", "Renamed"), merged.map { it.name })
        // The refresh also keeps its result: getProfiles returns the same merged list, and the
        // state flow reports READY.
        assertEquals(merged, profiles.getProfiles())
        assertEquals(SubscriptionState.READY, profiles.observeSubscriptionState().first())

        // Within 5 s a plain refresh is served from the last result; a forced one asks again.
        val linkPath = "api/account/$userId/subscription"
        assertEquals(merged, profiles.refreshFromSubscription().getOrThrow())
        // One hit after two refreshes means the plain refresh reused the forced one's result
        // without calling the link endpoint.
        assertEquals(1, stub.hits(linkPath))
        profiles.refreshFromSubscription(force = true)
        assertEquals(2, stub.hits(linkPath))
    }

    /**
     * One stub server is started before the first test of the class and stopped after the last
     * one.
     */
    companion object {
        private lateinit var stub: StubServer

        @BeforeClass @JvmStatic fun start() { stub = StubServer.start(0, 0) }

        @AfterClass @JvmStatic fun stop() { stub.stop() }
    }
}
