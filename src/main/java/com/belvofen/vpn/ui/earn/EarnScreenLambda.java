/*
 * Binds a modifier and two ints to one of four composable functions from the earn, home and info
 * screens, so each can be passed as a two-argument callback. The caller supplies the composer as
 * arg1 and an Integer as arg2, and mode, fixed at construction, picks the target.
 */
package com.belvofen.vpn.ui.earn;

import B2.Function2;

import P.Composer;

import b0.Modifier;

import com.belvofen.vpn.ui.home.HomeScreenKt;
import com.belvofen.vpn.ui.more.InfoComponentsKt;

/**
 * Shared composable callback; {@code mode} selects which screen function is invoked.
 */
public final class EarnScreenLambda implements Function2 {
    public final int mode;
    public final Modifier modifier;
    public final int index;
    public final int count;

    public EarnScreenLambda(final Modifier modifier, final int index, final int count, final int mode) {
        this.mode = mode;
        this.modifier = modifier;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(final Object arg1, final Object arg2) {
        // Modes 0 to 2 have their own targets, and any other mode, including negatives, draws the
        // info divider. Every target gets the stored fields in the same order.
        switch (mode) {
            case 0: return EarnScreenKt.drawSparkleGlyph(modifier, index, count, (Composer)arg1, (Integer)arg2);
            case 1: return EarnScreenKt.showCreditGlyph(modifier, index, count, (Composer)arg1, (Integer)arg2);
            case 2: return HomeScreenKt.serverGlyphUpdate(modifier, index, count, (Composer)arg1, (Integer)arg2);
            default: return InfoComponentsKt.invokeInfoDivider(modifier, index, count, (Composer)arg1, (Integer)arg2);
        }
    }
}
