/*
 * Passes a String argument to one of three setters on a MutableState, chosen by mode. The argument
 * is cast, so a non-String input fails when invoke runs.
 */
package com.belvofen.vpn.ui.home;

import B2.Function1;

import P.MutableState;

/**
 * Shared string callback; {@code mode} selects which state setter is invoked.
 */
public final class HomeStringLambda implements Function1 {
    public final int mode;
    public final MutableState state;

    public HomeStringLambda(final MutableState state, final int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke(final Object arg1) {
        // Any mode other than 0 or 1 sets the selected name.
        switch (mode) {
            case 0: return HomeScreenKt$HomeScreen$7$1.setBotResultName(state, (String)arg1);
            case 1: return HomeScreenKt$HomeScreen$7$1.setStringState(state, (String)arg1);
            default: return HomeScreenKt$HomeScreen$7$1.setSelectedName(state, (String)arg1);
        }
    }
}
