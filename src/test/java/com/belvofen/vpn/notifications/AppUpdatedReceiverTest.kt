/*
 * Boots the real application class under Robolectric and sends the package-replaced broadcast to
 * this package. It then checks the notice that lands in the tray on the remote-push channel.
 */
package com.belvofen.vpn.notifications

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.belvofen.vpn.VaiaApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** After an update the package-replaced broadcast makes the started app post its "updated" notice. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VaiaApp::class)
class AppUpdatedReceiverTest {
    @Test
    fun packageReplacedPostsNotice() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // setPackage limits delivery to this app's own receivers. Delivery runs on the main
        // looper, which must be idled before the tray is read.
        context.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.channelId == RemotePushPresenter.CHANNEL_ID }
        assertEquals("VAIA обновлено", posted.extras.getString(Notification.EXTRA_TITLE))
    }
}
