/*
 * Holds one state object and a fixed selector so that a single one-argument callback can stand in
 * for any of seven drawing or graphics-layer helpers. Each invoke call passes the stored state and
 * the cast argument to the helper the selector picks.
 */
package com.belvofen.vpn.ui.components;

import P.Z0_2;

import i0.A_2;

import com.belvofen.vpn.ui.update.UpdateDialogKt;

public final class ComponentActionHandler implements B2.c_2 {
    public final int selector;
    public final Z0_2 state;

    /**
     * The state comes first and the selector second, which is the reverse of several sibling
     * classes whose selector is the last constructor argument.
     */
    public ComponentActionHandler(Z0_2 state, int i10) {
        this.selector = i10;
        this.state = state;
    }

    @Override // B2.c_2
    public final Object invoke(Object obj) {
        // Selectors 0 to 4 cast the argument to A_2, and 5 casts it to k0.d_2. Any other value,
        // including a negative one, falls to the progress drawer and also expects k0.d_2, so a
        // wrong argument type throws ClassCastException.
        switch (selector) {
            case 0:
                return ConnectButtonKt.applyConnectGraphicsLayer(this.state, (A_2) obj);
            case 1:
                return ConnectButtonKt.applyInboxGraphicsLayer(this.state, (A_2) obj);
            case 2:
                return FoundationKt.foundationStateGraphics(this.state, (A_2) obj);
            case 3:
                return FoundationKt.foundationStateGraphicsB(this.state, (A_2) obj);
            case 4:
                return FoundationKt.foundationStateGraphicsC(this.state, (A_2) obj);
            case 5:
                return PremiumStatusCardKt.drawPremiumStatusCard(this.state, (k0.d_2) obj);
            default:
                return UpdateDialogKt.drawDeterminateProgress(this.state, (k0.d_2) obj);
        }
    }
}
