/*
 * Calls InfoChevron_aM_cp0Q like the $1 singleton, but passes 0L and 7 where $1 passes
 * ThemeKt.getNeonGreen() and 5.
 */
package com.belvofen.vpn.ui.more;

import B2.e_2;

import P.l_2;
import P.p_2;

import o2.z_2;

final class ComposableSingletons$StatsScreenKt$2 implements e_2 {
    public static final ComposableSingletons$StatsScreenKt$2 INSTANCE = new ComposableSingletons$StatsScreenKt$2();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((l_2) composer, ((Number) changed).intValue());
        return z_2.a;
    }

    public final void invoke(l_2 composer, int changed) {
        // For changed equal to 2, 6 or any value whose low two bits are 2, a true x() leads to L()
        // and an early return without the chevron call.
        if ((changed & 3) == 2) {
            p_2 composerImpl = (p_2) composer;
            if (composerImpl.x()) {
                composerImpl.L();
                return;
            }
        }
        InfoComponentsKt.InfoChevron_aM_cp0Q(null, 0L, 0.0F, composer, 0, 7);
    }

    public ComposableSingletons$StatsScreenKt$2() {}
}
