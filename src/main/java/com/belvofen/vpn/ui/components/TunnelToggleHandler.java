/*
 * Wraps a no-argument action so it can be used as a one-argument callback. The selector decides
 * whether the argument is treated as a drawing scope, a graphics layer or a boolean for the tunnel
 * toggle.
 */
package com.belvofen.vpn.ui.components;

import i0.A_2;

import com.belvofen.vpn.ui.tunnel.TunnelScreenKt;

public final class TunnelToggleHandler implements B2.c_2 {
    public final int selector;
    public final B2.a_2 action;

    public TunnelToggleHandler(B2.a_2 action, int i10) {
        this.selector = i10;
        this.action = action;
    }

    @Override // B2.c_2
    public final Object invoke(Object obj) {
        // 0 casts the argument to f0.d_2 and 1 to A_2. Any other selector expects a Boolean, so an
        // argument of another type throws ClassCastException.
        switch (selector) {
            case 0:
                return ConnectButtonKt.drawUnderGlow(this.action, (f0.d_2) obj);
            case 1:
                return ConnectButtonKt.applyRoundButtonGraphicsLayer(this.action, (A_2) obj);
            default:
                // Unboxing means a null argument throws NullPointerException before
                // tunnelScreenToggle runs.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                return TunnelScreenKt.tunnelScreenToggle(this.action, booleanValue);
        }
    }
}
