/*
 * Handles install session status broadcasts from PackageInstaller. When the user must still
 * confirm, it starts the confirmation intent carried in the broadcast. Otherwise it logs success
 * or failure.
 */
package com.belvofen.vpn.ui.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import com.belvofen.vpn.core.diag.DiagLogger

// Receives install session status broadcasts: starts the system confirmation screen when user
// action is pending, otherwise logs whether the update was installed or failed.
class InstallStatusReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // If the status extra is missing, it defaults to STATUS_FAILURE, so the broadcast is
        // logged as a failed install.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)

        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // On API 33 and later the type-safe overload is used; older releases only have the
            // deprecated untyped one.
            val confirm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            }
            if (confirm == null) {
                DiagLogger.w(TAG, "pending user action without an intent")
                return
            }
            // A receiver has no activity task, so NEW_TASK is added; a start failure is caught and
            // logged instead of crashing the receiver.
            runCatching { context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                .onFailure { DiagLogger.w(TAG, "confirm screen failed to start", it) }
            return
        }

        // Every status except success, including aborted or blocked installs, goes to the failure
        // branch, and a missing status message prints as empty.
        when (status) {
            PackageInstaller.STATUS_SUCCESS -> DiagLogger.i(TAG, "update installed")
            else -> DiagLogger.w(
                TAG,
                "install failed status=$status: ${intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE).orEmpty()}"
            )
        }
    }

    companion object {
        const val ACTION: String = "com.belvofen.vpn.UPDATE_INSTALL_STATUS"
        private const val TAG = "InstallStatus"
    }
}
