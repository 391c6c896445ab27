/*
 * Adapts a one-argument callback: casts its argument to AppPackageInfo and returns that item's key
 * from itemKey.
 */
package com.belvofen.vpn.ui.tunnel;

import com.belvofen.vpn.domain.model.AppPackageInfo;

public final class AppPackageInfoAction implements B2.c_2 {
    @Override
    public final Object invoke(Object obj) {
        AppPackageInfo appPackageInfo = (AppPackageInfo) obj;
        return TunnelScreenKt$TunnelScreen$3$1$4$4.itemKey(appPackageInfo);
    }
}
