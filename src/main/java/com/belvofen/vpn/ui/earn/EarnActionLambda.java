/*
 * Packs a mode code and two untyped arguments into one no-argument callback for several
 * earn-screen actions. At call time invoke casts both arguments to the types the chosen target
 * expects and forwards them.
 */
package com.belvofen.vpn.ui.earn;

import B2.Function0;

import P.MutableState;

import android.content.Context;

import com.belvofen.vpn.domain.model.TimeCreditEntry;

/**
 * Shared no-argument callback; {@code mode} selects which screen function is invoked.
 */
public final class EarnActionLambda implements Function0 {
    public final int mode;
    public final Object firstArg;
    public final Object secondArg;

    public EarnActionLambda(final Object firstArg, final int mode, final Object secondArg) {
        this.mode = mode;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke() {
        // Only 0 and 1 are matched explicitly, so any other mode runs the upsell confirmation. An
        // argument of the wrong type fails with ClassCastException only when invoke runs.
        switch (mode) {
            case 0: return EarnScreenKt$HistoryPanel$1.toggleOpenStamp((TimeCreditEntry)firstArg, (MutableState)secondArg);
            case 1: return EarnScreenKt.launchAd((EarnViewModel)firstArg, (Context)secondArg);
            default: return EarnScreenKt.confirmUpsell((Function0)firstArg, (MutableState)secondArg);
        }
    }
}
