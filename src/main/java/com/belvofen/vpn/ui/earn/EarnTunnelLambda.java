/*
 * Holds a no-argument function and an int and passes them on, together with the composer and
 * Integer received at call time. Mode picks the target: an earn header, a home offline banner or a
 * tunnel action.
 */
package com.belvofen.vpn.ui.earn;

import B2.Function0;
import B2.Function2;

import P.Composer;

import com.belvofen.vpn.ui.home.HomeScreenKt;
import com.belvofen.vpn.ui.tunnel.TunnelScreenKt;

/**
 * Shared composable callback; {@code mode} selects which screen function is invoked.
 */
public final class EarnTunnelLambda implements Function2 {
    public final int mode;
    public final Function0 content;
    public final int index;

    public EarnTunnelLambda(final Function0 content, final int index, final int mode) {
        this.mode = mode;
        this.content = content;
        this.index = index;
    }

    @Override
    public final Object invoke(final Object arg1, final Object arg2) {
        // Only 0 and 1 are matched, so every other mode reaches the tunnel-action target.
        switch (mode) {
            case 0: return EarnScreenKt.showEarnHeader(content, index, (Composer)arg1, (Integer)arg2);
            case 1: return HomeScreenKt.syncOfflineBannerUpdate(content, index, (Composer)arg1, (Integer)arg2);
            default: return TunnelScreenKt.tunnelActionUpdate(content, index, (Composer)arg1, (Integer)arg2);
        }
    }
}
