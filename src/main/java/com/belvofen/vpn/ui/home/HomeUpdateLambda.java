/*
 * Binds a function, a boolean and two ints to a composable call that receives the composer and an
 * Integer when invoked. Mode 0 targets the split-routing badge on the home screen, and every other
 * mode targets a button in the update dialog.
 */
package com.belvofen.vpn.ui.home;

import B2.Function0;
import B2.Function2;

import P.Composer;

import com.belvofen.vpn.ui.update.UpdateDialogKt;

/**
 * Shared composable callback; {@code mode} selects which screen function is invoked.
 */
public final class HomeUpdateLambda implements Function2 {
    public final int mode;
    public final Function0 content;
    public final boolean expanded;
    public final int xOffset;
    public final int yOffset;

    public HomeUpdateLambda(final Function0 content, final boolean expanded, final int xOffset, final int yOffset, final int mode) {
        this.mode = mode;
        this.content = content;
        this.expanded = expanded;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public final Object invoke(final Object arg1, final Object arg2) {
        // Both targets receive the fields in declaration order.
        switch (mode) {
            case 0: return HomeScreenKt.splitRoutingBadgeUpdate(content, expanded, xOffset, yOffset, (Composer)arg1, (Integer)arg2);
            default: return UpdateDialogKt.telegramButtonEntry(content, expanded, xOffset, yOffset, (Composer)arg1, (Integer)arg2);
        }
    }
}
