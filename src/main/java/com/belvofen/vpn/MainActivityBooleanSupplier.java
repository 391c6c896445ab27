package com.belvofen.vpn;

import splash.SplashCondition;

public final class MainActivityBooleanSupplier implements SplashCondition {
    public final MainActivity activity;

    public MainActivityBooleanSupplier(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean shouldKeep() {
        // Checked against the held activity on each call, so the result follows its current state.
        return MainActivity.isSplashPending(this.activity);
    }
}
