/*
 * Builds by hand the objects the screens' view models need. They all share one MultiProcessStore,
 * one outbound queue and one OkHttp client, and RuntimeConfig is pointed at a StubServer before
 * any of them is created. ViewModelsOwner puts ready-made view models into a ViewModelStore, so
 * screens that fetch view models by class get these ones. TestVpn is a VpnController whose session
 * state tests write directly. Each factory method returns a new view model over the shared
 * objects, so two calls share stored state but not in-memory state.
 */
package com.belvofen.vpn.ui.settings

import StubServer
import android.content.Context
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.core.push.PushTokens
import com.belvofen.vpn.data.AccountRepositoryImpl
import com.belvofen.vpn.data.LocalDataWiper
import com.belvofen.vpn.domain.model.ConnectionStats
import com.belvofen.vpn.domain.model.VpnSessionState
import com.belvofen.vpn.domain.repository.VpnController
import com.belvofen.vpn.domain.usecase.DeleteAccountUseCase
import com.belvofen.vpn.domain.usecase.ObserveLogsUseCase
import com.belvofen.vpn.domain.usecase.ObserveSettingsUseCase
import com.belvofen.vpn.domain.usecase.UpdatePreferencesUseCase
import com.belvofen.vpn.network.AdminApi_Factory
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.di.NetworkModule_ProvideOkHttpClientFactory
import com.belvofen.vpn.network.di.NetworkModule_ProvideOutboundQueueFactory
import com.belvofen.vpn.settings.DiagnosticsRepositoryImpl
import com.belvofen.vpn.settings.InboxStore
import com.belvofen.vpn.settings.SettingsRepositoryImpl
import com.belvofen.vpn.settings.store.MultiProcessStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.belvofen.vpn.data.ProfileRepositoryImpl
import com.belvofen.vpn.domain.usecase.GetProfilesUseCase
import com.belvofen.vpn.domain.usecase.ObserveSessionUseCase
import com.belvofen.vpn.network.SubscriptionGateway
import com.belvofen.vpn.network.SubscriptionParser
import com.belvofen.vpn.network.update.ApkDownloader_Factory
import com.belvofen.vpn.network.update.AppUpdateRepository_Factory
import com.belvofen.vpn.ui.more.InfoViewModel
import com.belvofen.vpn.ui.update.UpdateViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow

/**
 * The singletons the screens' view models get from DaggerVaiaApp_HiltComponents_SingletonC, with
 * the admin base set to the stand-in server (the setting the app's start makes). The tunnel of the
 * :vpn process stands in as [vpn].
 */
class ScreensGraph(val context: Context, stub: StubServer) {
    /**
     * Init blocks and property initializers run in the order they are written, so this runs first
     * and the admin API below is built after the base URL is set.
     */
    init {
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
    }

    val store = MultiProcessStore(context)
    val settings = SettingsRepositoryImpl(store)
    val diagnostics = DiagnosticsRepositoryImpl(store)
    /**
     * The queue and client come from the generated factories of the network module, so they are
     * set up the way that module provides them.
     */
    val queue = NetworkModule_ProvideOutboundQueueFactory.provideOutboundQueue(context)
    val client = NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(context)
    val adminApi = AdminApi_Factory.newInstance(client, queue, ClientUserAgent(context))
    val inbox = InboxStore(context)
    /**
     * SupervisorJob keeps one failed child from cancelling the scope's other work; nothing here
     * cancels the scope.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * One instance serves both the info view model and account deletion, so a session state a test
     * sets is what both see.
     */
    val vpn = TestVpn()
    val profiles = ProfileRepositoryImpl(adminApi, SubscriptionGateway(context, SubscriptionParser()), settings, store)

    /**
     * Deletion runs through a real AccountRepositoryImpl and LocalDataWiper over the shared store,
     * inbox, API and queue; the push-token deletion always reports success.
     */
    fun settingsViewModel() = SettingsViewModel(
        context,
        ObserveSettingsUseCase(settings),
        ObserveLogsUseCase(diagnostics),
        UpdatePreferencesUseCase(settings),
        DeleteAccountUseCase(
            AccountRepositoryImpl(
                context, adminApi, settings, vpn, LocalDataWiper(context, store, inbox, adminApi, queue),
                object : PushTokens { override suspend fun delete() = true },
            ),
        ),
        appScope,
    )

    /**
     * Session data comes from TestVpn, so Stats shows whatever the test sets on vpn.sessionState.
     */
    fun infoViewModel() = InfoViewModel(ObserveSessionUseCase(vpn), ObserveSettingsUseCase(settings), GetProfilesUseCase(profiles))

    /**
     * The update repository and the downloader both use the graph's client.
     */
    fun updateViewModel() = UpdateViewModel(
        context,
        AppUpdateRepository_Factory.newInstance(context, client, ClientUserAgent(context)),
        ApkDownloader_Factory.newInstance(context, client, ClientUserAgent(context)),
    )
}

/**
 * A view-model store that already holds the given view models, as Hilt's factory hands them to
 * the screens' default `hiltViewModel()` arguments. Provide it as LocalViewModelStoreOwner.
 */
class ViewModelsOwner(vararg models: ViewModel) : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    init {
        // Each model is requested by its own class with a factory that returns that model, so the
        // store keeps it under that class's default key, and a later lookup by class finds it
        // instead of building a new one. If two models share a class, the second lookup finds the
        // first one, so only the first is stored.
        models.forEach { vm ->
            val factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = vm as T
            }
            ViewModelProvider(viewModelStore, factory)[vm.javaClass]
        }
    }
}

/** Stand-in for the :vpn process: a session state the test sets. */
class TestVpn : VpnController {
    /**
     * Starts as a default VpnSessionState; tests assign value to drive the screens.
     */
    override val sessionState = MutableStateFlow(VpnSessionState())
    /**
     * Emits nothing, so stats reach screens only through sessionState.
     */
    override fun observeStats() = emptyFlow<ConnectionStats>()
    override suspend fun prepare() = Result.success(true)
    override suspend fun connect(profileId: String?) = Result.success(Unit)
    override suspend fun reconnect(profileId: String?) = Result.success(Unit)
    /**
     * Disconnect resets the session to its default state, so screens see the tunnel stop.
     */
    override suspend fun disconnect(): Result<Unit> {
        sessionState.value = VpnSessionState()
        return Result.success(Unit)
    }
}
