/*
 * One-argument home-screen callback. Modes 0 and 1 store a measured IntSize into an int state, as
 * width or height. Any other mode passes a long-press offset to a stored function. The real type
 * of the state field depends on the mode and is cast when invoke runs.
 */
package com.belvofen.vpn.ui.home;

import B2.Function0;
import B2.Function1;

import P.MutableIntState;

import U0.IntSize;

import h0.Offset;

/**
 * Shared one-argument callback; {@code mode} selects which screen function is invoked.
 */
public final class HomeHeaderLambda implements Function1 {
    public final int mode;
    public final Object state;

    public HomeHeaderLambda(final int mode, final Object state) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke(final Object arg1) {
        switch (mode) {
            case 0: return HomeScreenKt$HomeScreen$7$1.storeSizeWidth((MutableIntState)state, (IntSize)arg1);
            case 1: return HomeScreenKt$HomeScreen$7$1.storeSizeHeight((MutableIntState)state, (IntSize)arg1);
            default: return HomeScreenKt$HomeHeader$1$1$1.invokeOnLogoLongPress((Function0)state, (Offset)arg1);
        }
    }
}
