/*
 * Checks that VaiaApp's onCreate creates the remote-push channel in the UI process but returns
 * before doing so in the ":vpn" process. The second test deletes the channel Robolectric's own app
 * made, renames the process and starts a second VaiaApp by hand, so only that instance could have
 * recreated the channel.
 */
package com.belvofen.vpn

import AndroidKeyStoreStub
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.notifications.RemotePushPresenter
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** VaiaApp's start: the UI process makes its push channel, the ":vpn" process stops before it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class)
class VaiaAppTest {
    private val app: VaiaApp = ApplicationProvider.getApplicationContext()
    private val notifications = app.getSystemService(NotificationManager::class.java)!!

    @Test
    fun uiProcessMakesItsPushChannel() {
        assertNotNull(notifications.getNotificationChannel(RemotePushPresenter.CHANNEL_ID))
    }

    @Test
    fun vpnProcessStopsBeforeThePushChannel() {
        // Robolectric already built the app as the UI process; without this delete the channel
        // would be there whatever the new instance did.
        notifications.deleteNotificationChannel(RemotePushPresenter.CHANNEL_ID)
        ShadowApplication.setProcessName(app.packageName + ":vpn")
        val vpnApp = VaiaApp()
        // attach is not public, so reflection binds the new instance to the existing base context,
        // the step the framework takes before onCreate.
        ReflectionHelpers.callInstanceMethod<Any>(vpnApp, "attach", ClassParameter.from(Context::class.java, app.baseContext))
        vpnApp.onCreate()
        assertNull(notifications.getNotificationChannel(RemotePushPresenter.CHANNEL_ID))
    }

    companion object {
        /**
         * Installed once for the class, before any test touches the app's sealed storage.
         */
        @BeforeClass @JvmStatic fun keystore() = AndroidKeyStoreStub.install()
    }
}
