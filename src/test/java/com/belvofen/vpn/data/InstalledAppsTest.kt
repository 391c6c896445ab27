/*
 * Installs four packages into Robolectric's shadow package manager and checks which of them the
 * repository returns and in what order. Each left-out package differs from the kept ones in
 * exactly one property: it either lacks the INTERNET request or has no launcher activity.
 */
package com.belvofen.vpn.data

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Split-tunnel app list: launchable apps that ask for INTERNET, not this app, sorted by label. */
@RunWith(RobolectricTestRunner::class)
class InstalledAppsTest {
    @Test
    fun listsLaunchableInternetAppsByLabel() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val pm = shadowOf(context.packageManager)
        // install gives the package INTERNET as its only requested permission when internet is
        // set, and FLAG_SYSTEM as its only flag when system is set. launchable adds an activity
        // with a MAIN/LAUNCHER filter, so the package answers launcher queries.
        fun install(pkg: String, label: String, internet: Boolean, launchable: Boolean, system: Boolean = false) {
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                requestedPermissions = if (internet) arrayOf(Manifest.permission.INTERNET) else emptyArray()
                applicationInfo = ApplicationInfo().apply {
                    packageName = pkg
                    nonLocalizedLabel = label
                    if (system) flags = ApplicationInfo.FLAG_SYSTEM
                }
            })
            if (launchable) {
                val activity = ComponentName(pkg, "$pkg.Main")
                pm.addActivityIfNotPresent(activity)
                pm.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            }
        }
        // zeta is installed first but expected last, so the order of the result comes from the
        // labels and not from the install order.
        install("org.example.zeta", "zeta Browser", internet = true, launchable = true)
        install("org.example.alpha", "Alpha Mail", internet = true, launchable = true, system = true)
        // Calculator is launchable but lacks INTERNET, and Sync Service asks for INTERNET but has
        // no launcher activity, so both must be left out.
        install("org.example.offline", "Calculator", internet = false, launchable = true)
        install("org.example.service", "Sync Service", internet = true, launchable = false)

        val apps = PackageRepositoryImpl(context).getInstalledApps()
        assertEquals(listOf("Alpha Mail", "zeta Browser"), apps.map { it.label })
        // isSystem follows FLAG_SYSTEM, and a system app still stays in the list.
        assertEquals(listOf(true, false), apps.map { it.isSystem })
    }
}
