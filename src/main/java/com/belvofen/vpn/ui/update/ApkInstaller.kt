package com.belvofen.vpn.ui.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.Uri
import android.provider.Settings
import androidx.core.content.FileProvider
import com.belvofen.vpn.ui.settings.launchSafely
import java.io.File

/**
 * The system side of the update dialog: hands a downloaded APK to the package installer, opens
 * the "install unknown apps" settings and opens links.
 */
object ApkInstaller {
    /**
     * Writes the APK into a PackageInstaller session whose status comes back to
     * [InstallStatusReceiver]. When no session can be made, the file goes to the installer screen
     * through the FileProvider. False means neither could be started.
     */
    fun launchInstaller(context: Context, file: File): Boolean =
        runCatching { commitSession(context, file) }.isSuccess ||
            runCatching {
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                context.launchSafely(
                    Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
                )
            }.getOrDefault(false)

    private fun commitSession(context: Context, file: File) {
        val installer = context.packageManager.packageInstaller
        val sessionId = installer.createSession(
            PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL),
        )
        installer.openSession(sessionId).use { session ->
            session.openWrite(file.name, 0, file.length()).use { out ->
                file.inputStream().use { it.copyTo(out) }
            }
            // Mutable, so the installer can add the status extras the receiver reads.
            val status = Intent(context, InstallStatusReceiver::class.java).setAction(InstallStatusReceiver.ACTION)
            val pending = PendingIntent.getBroadcast(
                context, sessionId, status, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )
            session.commit(pending.intentSender)
        }
    }

    /** Opens the screen where the user allows this app to install packages. */
    fun openInstallPermissionSettings(context: Context): Boolean = context.launchSafely(
        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}")),
    )

    fun openUrl(context: Context, url: String) {
        context.launchSafely(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
