/*
 * One B2.c_2 implementation that stands in for three different functions, chosen by kind. Each one
 * holds two captured values and takes one argument. invoke casts the captured values and the
 * argument to the types that kind needs, then delegates to a static helper.
 */
package com.belvofen.vpn.data;

import N2.A_2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belvofen.vpn.network.ProfileMetaSnapshot;

import java.util.Map;

public final /* synthetic */ class SwitchingBoundFunction implements B2.c_2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object primary;
    public final /* synthetic */ Object secondary;

    public /* synthetic */ SwitchingBoundFunction(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // B2.c_2
    public final Object invoke(Object argument) {
        // A kind of 0 or 1 calls a PackageRepositoryImpl$getInstalledApps$2 helper with the
        // PackageManager and the ApplicationInfo argument. Any other value calls storeProfileMeta,
        // so a wrong pairing of kind and values fails with ClassCastException.
        switch (this.kind) {
            case 0:
                return PackageRepositoryImpl$getInstalledApps$2.isInternetApp((PackageRepositoryImpl) this.primary, (PackageManager) this.secondary, (ApplicationInfo) argument);
            case 1:
                return PackageRepositoryImpl$getInstalledApps$2.toAppPackageInfo((A_2) this.primary, (PackageManager) this.secondary, (ApplicationInfo) argument);
            default:
                return ProfileRepositoryImpl.storeProfileMeta((ProfileRepositoryImpl) this.primary, (ProfileMetaSnapshot) this.secondary, (Map) argument);
        }
    }
}
