/*
 * No-argument callback bound to one MutableState that shows or hides the split-routing info or
 * dismisses a banner on the home screen. Mode picks the action, and any value above 2 hides the
 * split info.
 */
package com.belvofen.vpn.ui.home;

import B2.Function0;

import P.MutableState;

/**
 * Shared no-argument callback; {@code mode} selects which screen function is invoked.
 */
public final class HomeProviderLambda implements Function0 {
    public final int mode;
    public final MutableState state;

    public HomeProviderLambda(final MutableState state, final int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: return HomeScreenKt$HomeScreen$7$1.showSplitInfo(state);
            case 1: return HomeScreenKt.hideSplitInfoOnDismiss(state);
            case 2: return HomeScreenKt.dismissBanner(state);
            default: return HomeScreenKt.hideSplitInfo(state);
        }
    }
}
