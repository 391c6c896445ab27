package com.belvofen.vpn

import AndroidKeyStoreStub
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.notifications.RemotePushPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** VaiaApp as the manifest names it: the Hilt graph, its injected fields, and the ":vpn" process. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class)
class VaiaAppTest {
    private val app: VaiaApp = ApplicationProvider.getApplicationContext()
    private val notifications = app.getSystemService(NotificationManager::class.java)!!

    @Test
    fun startsWithItsGraphBuiltAndFieldsInjected() {
        assertEquals(VaiaApp::class.java.name, app.applicationInfo.className)
        val component = app.generatedComponent()
        assertTrue(component is VaiaApp_HiltComponents.SingletonC)
        // Another injection from the same graph gets the same singletons.
        val other = VaiaApp()
        (component as VaiaApp_GeneratedInjector).injectVaiaApp(other)
        assertSame(app.adminApi, other.adminApi)
        assertSame(app.vpnSessionTelemetry, other.vpnSessionTelemetry)
        // The UI process made its push channel.
        assertNotNull(notifications.getNotificationChannel(RemotePushPresenter.CHANNEL_ID))
    }

    @Test
    fun vpnProcessStopsAfterInjection() {
        notifications.deleteNotificationChannel(RemotePushPresenter.CHANNEL_ID)
        ShadowApplication.setProcessName(app.packageName + ":vpn")
        val vpnApp = VaiaApp()
        ReflectionHelpers.callInstanceMethod<Any>(vpnApp, "attach", ClassParameter.from(Context::class.java, app.baseContext))
        vpnApp.onCreate()
        assertNotNull(vpnApp.crashReporter)
        assertNull(notifications.getNotificationChannel(RemotePushPresenter.CHANNEL_ID))
    }

    companion object {
        @BeforeClass @JvmStatic fun keystore() = AndroidKeyStoreStub.install()
    }
}
