/*
 * Holds a Context, an e0_2 value and an index. invoke() forwards the pair to the PremiumScreen
 * lambda body when the index is 0 and to the TopBar lambda body for any other index, and it
 * returns whatever that body returns.
 */
package com.belvofen.vpn.ui.settings;

import functions.Clock;

import P.e0_2;

import android.content.Context;

public final class PremiumContextCallback implements Clock {
    // Selects which lambda body invoke() runs.
    public final int index;
    public final Context context;
    public final e0_2 state;

    public PremiumContextCallback(Context context, e0_2 mutableState, int i) {
        this.index = i;
        this.context = context;
        this.state = mutableState;
    }

    @Override // functions.Clock
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return PremiumScreenKt$PremiumScreen$2$1$1.PremiumScreen$lambda$2$lambda$1(this.context, this.state);
            default:
                return PremiumScreenKt.TopBar$lambda$20$lambda$3$lambda$2(this.context, this.state);
        }
    }
}
