/*
 * Builds the list of launchable, internet-using apps other than this one. getInstalledApps filters
 * the installed applications by package name, launch intent and the INTERNET check in
 * hasInternetPermission, then labels, flags and sorts the rest.
 */
package com.belvofen.vpn.data

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import com.belvofen.vpn.domain.model.AppPackageInfo
import com.belvofen.vpn.domain.repository.PackageRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Enumerates installed launchable applications (those with a launch intent)
 * that request `android.permission.INTERNET`, excluding this app itself.
 * Sorted by the label shown to the user, case-insensitively.
 */
@Singleton
class PackageRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context
) : PackageRepository {

    /**
     * Runs on Dispatchers.IO so the launch-intent and package-info lookups made for each package
     * stay off the caller's thread.
     */
    override suspend fun getInstalledApps(): List<AppPackageInfo> = withContext(Dispatchers.IO) {
        val pm = context.packageManager
        val selfPackage = context.packageName
        @Suppress("DEPRECATION")
        val installed = pm.getInstalledApplications(PackageManager.GET_META_DATA)

        // The sequence applies the filters lazily per app, so the costlier permission lookup runs
        // only for launchable apps other than this one.
        installed
            .asSequence()
            .filter { it.packageName != selfPackage }
            .filter { pm.getLaunchIntentForPackage(it.packageName) != null }
            .filter { hasInternetPermission(pm, it.packageName) }
            .map { appInfo ->
                val label = runCatching { pm.getApplicationLabel(appInfo).toString() }
                    .getOrDefault(appInfo.packageName)
                // A nonzero FLAG_SYSTEM bit marks a system app; without the bit, isSystem is
                // false.
                val isSystem = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                AppPackageInfo(appInfo.packageName, label, isSystem)
            }
            .sortedBy { it.label.lowercase() }
            .toList()
    }

    /** Whether [packageName] requests the `android.permission.INTERNET` permission; false if it can't be looked up. */
    @Suppress("DEPRECATION")
    private fun hasInternetPermission(pm: PackageManager, packageName: String): Boolean = runCatching {
        val perms = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        // A null requestedPermissions array yields false instead of throwing.
        perms?.contains(Manifest.permission.INTERNET) == true
    }.getOrDefault(false)
}
