/*
 * Adapts a two-argument callback by casting its arguments to the composer and an Integer, then
 * passing them with the stored flag and count to toggleContent.
 */
package com.belvofen.vpn.ui.tunnel;

import P.l_2;

public final class TunnelScreenToggle implements B2.e_2 {
    public final boolean enabled;
    public final int count;

    /**
     * Takes count before enabled, the reverse of toggleContent's order.
     */
    public TunnelScreenToggle(int count, boolean enabled) {
        this.enabled = enabled;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        l_2 composer = (l_2) obj;
        int changed = ((Integer) obj2).intValue();
        return TunnelScreenKt.toggleContent(this.enabled, this.count, composer, changed);
    }
}
