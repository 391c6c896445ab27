/*
 * Wraps the two chevron singletons once, at class initialization, in X.b_2 objects built with
 * fixed integers and false, and exposes them as lambda_1 and lambda_2.
 */
package com.belvofen.vpn.ui.more;

import B2.e_2;

public final class ComposableSingletons$StatsScreenKt {
    public static final ComposableSingletons$StatsScreenKt INSTANCE = new ComposableSingletons$StatsScreenKt();
    public static e_2 lambda_1;
    public static e_2 lambda_2;

    static {
        ComposableSingletons$StatsScreenKt$1 first = ComposableSingletons$StatsScreenKt$1.INSTANCE;
        lambda_1 = new X.b_2(1070507727, first, false);
        ComposableSingletons$StatsScreenKt$2 second = ComposableSingletons$StatsScreenKt$2.INSTANCE;
        lambda_2 = new X.b_2(636544046, second, false);
    }

    /**
     * Returns the current field value; the fields are public and non-final, so this is the
     * initializer's wrapper only until something reassigns it.
     */
    public final e_2 getLambda_1$ui_release() {
        return lambda_1;
    }

    public final e_2 getLambda_2$ui_release() {
        return lambda_2;
    }
}
