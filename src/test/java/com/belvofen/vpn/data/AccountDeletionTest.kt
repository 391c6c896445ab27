package com.belvofen.vpn.data

import AndroidKeyStoreStub
import StubServer
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.push.PushTokens
import com.belvofen.vpn.domain.model.ConnectionState
import com.belvofen.vpn.domain.model.ConnectionStats
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.VpnController
import com.belvofen.vpn.domain.usecase.DeleteAccountUseCase
import com.belvofen.vpn.network.AdminApi_Factory
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.di.NetworkModule_ProvideOkHttpClientFactory
import com.belvofen.vpn.network.di.NetworkModule_ProvideOutboundQueueFactory
import com.belvofen.vpn.settings.InboxStore
import com.belvofen.vpn.settings.SettingsRepositoryImpl
import com.belvofen.vpn.settings.store.MultiProcessStore
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Deleting the account: nothing is wiped while the server refuses; once it deletes, the tunnel stops and local data goes. */
@RunWith(RobolectricTestRunner::class)
class AccountDeletionTest {
    /** A connected tunnel that records its disconnect. */
    private class ConnectedVpn : VpnController {
        override val sessionState = MutableStateFlow(VpnSessionState(connectionState = ConnectionState.CONNECTED))
        override fun observeStats() = emptyFlow<ConnectionStats>()
        override suspend fun prepare() = Result.success(true)
        override suspend fun connect(profileId: String?) = Result.success(Unit)
        override suspend fun reconnect(profileId: String?) = Result.success(Unit)
        override suspend fun disconnect(): Result<Unit> {
            sessionState.value = VpnSessionState()
            return Result.success(Unit)
        }
    }

    @Test
    fun deletionWipesLocalDataOnlyAfterTheServerDeletes() = runBlocking {
        AndroidKeyStoreStub.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
        val queue = NetworkModule_ProvideOutboundQueueFactory.provideOutboundQueue(context)
        val api = AdminApi_Factory.newInstance(
            NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(context), queue, ClientUserAgent(context),
        )
        val store = MultiProcessStore(context)
        val settings = SettingsRepositoryImpl(store)
        val inbox = InboxStore(context)
        val userId = stub.createUser("VAIA-DEL1")
        settings.confirmUserId(userId)
        inbox.upsertRemote(1, "Hi", "body", "inbox", "2025-01-01", persist = true)
        context.getSharedPreferences("vaia_device", Context.MODE_PRIVATE).edit().putString("fallback_hwid", "hw").commit()
        File(context.filesDir, "xray").mkdirs()
        queue.enqueue("event", "api/events/post", mapOf("type" to "x"))
        val vpn = ConnectedVpn()
        val pushTokens = object : PushTokens { override suspend fun delete() = true }
        val delete = DeleteAccountUseCase(
            AccountRepositoryImpl(context, api, settings, vpn, LocalDataWiper(context, store, inbox, api, queue), pushTokens),
        )

        stub.failNext("self/delete", 1, 403)
        assertTrue(delete().isFailure)
        assertEquals(userId, settings.getSettings().userId)
        assertEquals(ConnectionState.CONNECTED, vpn.sessionState.value.connectionState)

        assertTrue(delete().isSuccess)
        assertFalse(userId in stub.userIds())
        assertEquals(ConnectionState.DISCONNECTED, vpn.sessionState.value.connectionState)
        assertTrue(store.snapshot().isEmpty())
        assertTrue(inbox.items.value.isEmpty())
        assertTrue(context.getSharedPreferences("vaia_device", Context.MODE_PRIVATE).all.isEmpty())
        assertFalse(File(context.filesDir, "xray").exists())
        assertEquals(0, queue.size())
    }

    companion object {
        private lateinit var stub: StubServer

        @BeforeClass @JvmStatic fun start() { stub = StubServer.start(0, 0) }

        @AfterClass @JvmStatic fun stop() { stub.stop() }
    }
}
