package com.belvofen.vpn.domain.repository

import com.belvofen.vpn.domain.model.AppPackageInfo

interface PackageRepository {
    suspend fun getInstalledApps(): List<AppPackageInfo>
}
