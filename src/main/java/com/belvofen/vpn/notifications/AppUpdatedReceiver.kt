package com.belvofen.vpn.notifications

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Shows an "app updated" notification with the installed version after the app package
 * has been replaced.
 */
@AndroidEntryPoint
class AppUpdatedReceiver : Hilt_AppUpdatedReceiver() {

    @Inject lateinit var presenter: RemotePushPresenter

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Only the package-replaced broadcast shows the notification; any other action is ignored.
        if (intent.action != Intent.ACTION_MY_PACKAGE_REPLACED) return
        // Both a lookup failure and a null versionName produce an empty string, so showAppUpdated
        // always receives a non-null version.
        val version = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull().orEmpty()
        presenter.showAppUpdated(version)
    }
}
