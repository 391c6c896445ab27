package com.belvofen.vpn.vpn

import android.app.Application
import android.app.Service
import com.belvofen.vpn.data.ProfileRepositoryImpl
import com.belvofen.vpn.data.TimeCreditRepositoryImpl
import com.belvofen.vpn.network.AdminApi
import com.belvofen.vpn.network.ClientUserAgent
import com.belvofen.vpn.network.SubscriptionGateway
import com.belvofen.vpn.network.SubscriptionParser
import com.belvofen.vpn.network.di.NetworkModule_ProvideOkHttpClientFactory
import com.belvofen.vpn.network.di.NetworkModule_ProvideOutboundQueueFactory
import com.belvofen.vpn.settings.DiagnosticsRepositoryImpl
import com.belvofen.vpn.settings.SettingsRepositoryImpl
import com.belvofen.vpn.settings.store.MultiProcessStore
import com.belvofen.vpn.vpn.autopilot.SmartRouteSelector
import com.belvofen.vpn.vpn.binary.NativeBinaryInstaller
import com.belvofen.vpn.vpn.config.XrayConfigGenerator
import com.belvofen.vpn.vpn.ipc.VpnStateBus
import com.belvofen.vpn.vpn.process.ProcessManager
import com.belvofen.vpn.vpn.service.BootReceiver
import com.belvofen.vpn.vpn.service.BootReceiver_GeneratedInjector
import com.belvofen.vpn.vpn.service.BootReceiver_MembersInjector
import com.belvofen.vpn.vpn.service.VaiaVpnService
import com.belvofen.vpn.vpn.service.VaiaVpnService_GeneratedInjector
import com.belvofen.vpn.vpn.service.VaiaVpnService_MembersInjector
import com.belvofen.vpn.vpn.stats.ConnectionStatsCollector
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The application for the vpn tests: the singletons that VaiaApp's Hilt graph builds for the VPN
 * service and BootReceiver, handed to them through their committed injectors. The admin API base
 * must be set (RuntimeConfig.bootstrap) before first use.
 */
class VpnTestApp : Application(), GeneratedComponentManager<Any> {
    val store by lazy { MultiProcessStore(this) }
    val settings by lazy { SettingsRepositoryImpl(store) }
    val adminApi by lazy {
        AdminApi(
            NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(this),
            NetworkModule_ProvideOutboundQueueFactory.provideOutboundQueue(this),
            ClientUserAgent(this),
        )
    }
    val profiles by lazy { ProfileRepositoryImpl(adminApi, SubscriptionGateway(this, SubscriptionParser()), settings, store) }
    val timeCredit by lazy { TimeCreditRepositoryImpl(settings, store, adminApi) }
    val processManager = ProcessManager()
    val serviceBus by lazy { VpnStateBus(this) }

    private val injector = object : ServiceComponent, VaiaVpnService_GeneratedInjector {
        override fun injectVaiaVpnService(service: VaiaVpnService) {
            VaiaVpnService_MembersInjector.injectProfileRepository(service, profiles)
            VaiaVpnService_MembersInjector.injectSettingsRepository(service, settings)
            VaiaVpnService_MembersInjector.injectTimeCreditRepository(service, timeCredit)
            VaiaVpnService_MembersInjector.injectDiagnostics(service, DiagnosticsRepositoryImpl(store))
            VaiaVpnService_MembersInjector.injectBinaryInstaller(service, NativeBinaryInstaller(this@VpnTestApp))
            VaiaVpnService_MembersInjector.injectConfigGenerator(service, XrayConfigGenerator())
            VaiaVpnService_MembersInjector.injectProcessManager(service, processManager)
            VaiaVpnService_MembersInjector.injectStatsCollector(service, ConnectionStatsCollector())
            VaiaVpnService_MembersInjector.injectStateBus(service, serviceBus)
            VaiaVpnService_MembersInjector.injectSmartRouteSelector(service, SmartRouteSelector())
        }
    }

    private val component = object : GeneratedComponent, ServiceComponentManager.ServiceComponentBuilderEntryPoint, BootReceiver_GeneratedInjector {
        override fun serviceComponentBuilder() = object : ServiceComponentBuilder {
            override fun service(service: Service) = this
            override fun build(): ServiceComponent = injector
        }

        override fun injectBootReceiver(bootReceiver: BootReceiver) =
            BootReceiver_MembersInjector.injectSettingsRepository(bootReceiver, settings)
    }

    override fun generatedComponent(): Any = component
}
