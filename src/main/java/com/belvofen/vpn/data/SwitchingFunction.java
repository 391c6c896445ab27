/*
 * One B2.c_2 implementation covering three functions that take a single captured value, selected
 * by kind. Cases 0 and 1 test an ApplicationInfo against a package name or a PackageManager. Any
 * other kind applies a SubscriptionState to a Map.
 */
package com.belvofen.vpn.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belvofen.vpn.domain.model.SubscriptionState;

import java.util.Map;

public final /* synthetic */ class SwitchingFunction implements B2.c_2 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object captured;

    public /* synthetic */ SwitchingFunction(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override // B2.c_2
    public final Object invoke(Object argument) {
        // The casts depend on kind, so constructing with a kind that does not match the captured
        // value's type throws ClassCastException on invoke.
        switch (this.kind) {
            case 0:
                return PackageRepositoryImpl$getInstalledApps$2.isNotPackage((String) this.captured, (ApplicationInfo) argument);
            case 1:
                return PackageRepositoryImpl$getInstalledApps$2.hasLaunchIntent((PackageManager) this.captured, (ApplicationInfo) argument);
            default:
                return ProfileRepositoryImpl.applySubscriptionState((SubscriptionState) this.captured, (Map) argument);
        }
    }
}
