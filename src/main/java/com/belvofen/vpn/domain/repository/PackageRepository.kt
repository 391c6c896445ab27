package com.belvofen.vpn.domain.repository

import com.belvofen.vpn.domain.model.AppPackageInfo

interface PackageRepository {
    /**
     * Asynchronous; the app list is delivered through the continuation.
     */
    suspend fun getInstalledApps(): List<AppPackageInfo>
}
