/*
 * Captures one ComposeLambda1 and an index, and invoke() hands that same lambda to one of three
 * SortMenu lambda bodies. Indexes 0 and 1 pick the first two bodies, and any other index, for
 * example 2 or 7, falls through to the third.
 */
package com.belvofen.vpn.ui.profiles;

import functions.Clock;
import functions.ComposeLambda1;

public final class SortMenuCallback implements Clock {
    // Selects which lambda body invoke() runs.
    public final int index;
    public final ComposeLambda1 lambda;

    public SortMenuCallback(ComposeLambda1 composeLambda1, int i) {
        this.index = i;
        this.lambda = composeLambda1;
    }

    @Override // functions.Clock
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return ProfilesScreenKt$SortMenu$1.SortMenu$lambda$5$lambda$2(this.lambda);
            case 1:
                return ProfilesScreenKt$SortMenu$1.SortMenu$lambda$5$lambda$3(this.lambda);
            default:
                return ProfilesScreenKt$SortMenu$1.SortMenu$lambda$5$lambda$4(this.lambda);
        }
    }
}
