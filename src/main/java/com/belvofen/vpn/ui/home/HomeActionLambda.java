/*
 * Runs one of three actions from invoke(), chosen by mode; both captured objects are kept as
 * Object and cast to the chosen action's parameter types only when invoke() runs.
 */
package com.belvofen.vpn.ui.home;

import B2.a_2;

import P.e0_2;

import android.content.Context;

public final class HomeActionLambda implements a_2 {
    // Selects which of the merged lambda bodies invoke() runs.
    public final int mode;
    public final Object first;
    public final Object context;

    public HomeActionLambda(Object first, int mode, Object context) {
        this.mode = mode;
        this.first = first;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return HomeScreenKt$HomeScreen$7$1.onConnectToggleClick((HomeViewModel) first, (Context) context);
            case 1:
                return HomeScreenKt$HomeScreen$7$1.toggleConnectFromMenu((HomeViewModel) first, (Context) context);
            // Every mode other than 0 or 1 reaches this branch, which reads context as an e0_2
            // rather than a Context.
            default:
                return HomeScreenKt.dismissAndInvoke((a_2) first, (e0_2) context);
        }
    }
}
