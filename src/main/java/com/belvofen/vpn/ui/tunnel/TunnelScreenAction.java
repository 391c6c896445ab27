/*
 * Runs one of three TunnelScreenKt handlers on the stored view model, chosen by an index fixed at
 * construction.
 */
package com.belvofen.vpn.ui.tunnel;

/** No-argument tunnel screen callback on the view model; {@code index} picks which one. */
public final class TunnelScreenAction implements B2.a_2 {
    public final int index;
    public final TunnelViewModel model;

    public TunnelScreenAction(TunnelViewModel tunnelViewModel, int index) {
        this.index = index;
        this.model = tunnelViewModel;
    }

    @Override
    public final Object invoke() {
        // Index 0 picks the primary handler and 1 the secondary; any other value, negative
        // included, falls to the fallback handler.
        switch (this.index) {
            case 0:
                return TunnelScreenKt.onModelPrimaryAction(this.model);
            case 1:
                return TunnelScreenKt.onModelSecondaryAction(this.model);
            default:
                return TunnelScreenKt.onModelFallbackAction(this.model);
        }
    }
}
