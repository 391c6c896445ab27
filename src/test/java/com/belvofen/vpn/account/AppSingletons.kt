/*
 * Builds by hand the app's singleton graph for tests: a multi-process store, settings, admin API,
 * inbox, push presenter, profile repository and AccountSync. They share one Context and the same
 * settings and store objects, as the app's graph shares them. The init block sets the admin base
 * before any property is built, so every network object below targets the StubServer.
 */
package com.belvofen.vpn.account

import StubServer
import android.content.Context
import com.belvofen.vpn.core.config.AppEnvironment
import com.belvofen.vpn.core.config.RuntimeConfig
import com.belvofen.vpn.data.ProfileRepositoryImpl
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.SubscriptionGateway
import com.belvofen.vpn.network.SubscriptionParser
import com.belvofen.vpn.network.di.NetworkModule_ProvideOkHttpClientFactory
import com.belvofen.vpn.network.di.NetworkModule_ProvideOutboundQueueFactory
import com.belvofen.vpn.notifications.FcmTokenProvider
import com.belvofen.vpn.notifications.RemotePushPresenter
import com.belvofen.vpn.obs.FirebaseCrashReporter
import com.belvofen.vpn.settings.InboxStore
import com.belvofen.vpn.settings.SettingsRepositoryImpl
import com.belvofen.vpn.settings.store.MultiProcessStore

/**
 * The app's singletons built as DaggerVaiaApp_HiltComponents_SingletonC builds them, with the
 * admin base set to the stand-in server (the setting the app's start makes).
 */
class AppSingletons(val context: Context, stub: StubServer) {
    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this runs
        // before adminApi exists; RuntimeConfig is process-wide, so each new AppSingletons
        // repoints the whole process.
        RuntimeConfig.bootstrap(AppEnvironment.DEBUG, stub.httpBase())
    }

    val store = MultiProcessStore(context)
    val settings = SettingsRepositoryImpl(store)
    val adminApi = AdminApi(
        NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(context),
        NetworkModule_ProvideOutboundQueueFactory.provideOutboundQueue(context),
        ClientUserAgent(context),
    )
    val inbox = InboxStore(context)
    val presenter = RemotePushPresenter(context, inbox)
    /**
     * profiles gets the same settings and store instances, so changes it writes are visible
     * through settings.
     */
    val profiles = ProfileRepositoryImpl(adminApi, SubscriptionGateway(context, SubscriptionParser()), settings, store)
    /**
     * The generated factory's newInstance calls the constructor with the injected argument order,
     * so the order here must follow it.
     */
    val accountSync = AccountSync_Factory.newInstance(
        context, settings, adminApi, inbox, profiles, FcmTokenProvider(context), presenter, FirebaseCrashReporter(),
    )
}
