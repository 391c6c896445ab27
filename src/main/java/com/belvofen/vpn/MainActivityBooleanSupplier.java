/*
 * Keeps the splash screen shown for as long as MainActivity reports the splash as pending for the
 * captured activity.
 */
package com.belvofen.vpn;

import androidx.core.splashscreen.SplashScreen;

public final class MainActivityBooleanSupplier implements SplashScreen.KeepOnScreenCondition {
    public final MainActivity activity;

    public MainActivityBooleanSupplier(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        return MainActivity.isSplashPending(this.activity);
    }
}
