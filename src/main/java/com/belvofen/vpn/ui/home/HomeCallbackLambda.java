/*
 * Captures a Context and an e0_2 once and, on each invoke(), hands the same pair to one of three
 * HomeScreenKt$HomeScreen$7$1 helpers chosen by mode.
 */
package com.belvofen.vpn.ui.home;

import B2.a_2;

import P.e0_2;

import android.content.Context;

public final class HomeCallbackLambda implements a_2 {
    // Selects which of the merged lambda bodies invoke() runs.
    public final int mode;
    public final Context context;
    public final e0_2 state;

    public HomeCallbackLambda(Context context, e0_2 state, int mode) {
        this.mode = mode;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return HomeScreenKt$HomeScreen$7$1.openLinkBot(context, state);
            case 1:
                return HomeScreenKt$HomeScreen$7$1.openBuyBot(context, state);
            // Mode 2 and any value other than 0 and 1 end up here, so an out-of-range mode calls
            // openManageBot instead of throwing.
            default:
                return HomeScreenKt$HomeScreen$7$1.openManageBot(context, state);
        }
    }
}
