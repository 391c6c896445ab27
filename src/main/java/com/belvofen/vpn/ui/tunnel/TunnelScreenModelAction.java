package com.belvofen.vpn.ui.tunnel;

import P.e0_2;

/** Tunnel screen callback on the view model and a piece of screen state; {@code index} picks which one. */
public final class TunnelScreenModelAction implements B2.a_2 {
    public final int index;
    public final TunnelViewModel model;
    public final e0_2 arg;

    public TunnelScreenModelAction(TunnelViewModel tunnelViewModel, e0_2 state, int index) {
        this.index = index;
        this.model = tunnelViewModel;
        this.arg = state;
    }

    @Override
    public final Object invoke() {
        // Only index 0 runs the primary action. Every other value runs the fallback. The state is
        // passed on as it came in.
        switch (this.index) {
            case 0:
                return TunnelScreenKt.onStatePrimaryAction(this.model, this.arg);
            default:
                return TunnelScreenKt.onStateFallbackAction(this.model, this.arg);
        }
    }
}
