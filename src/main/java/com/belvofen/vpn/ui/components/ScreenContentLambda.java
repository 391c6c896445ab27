/*
 * Binds a no-argument callback, a modifier and two flag words into a two-argument callback. The
 * selector chooses among the premium button, a prompt screen, the reward card and the tunnel
 * screen content, and all four targets take the same argument order.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import b0.o;

import com.belvofen.vpn.ui.consent.TelegramPromptScreenKt;
import com.belvofen.vpn.ui.home.HomeScreenKt;
import com.belvofen.vpn.ui.tunnel.TunnelScreenKt;

public final class ScreenContentLambda implements e_2 {
    public final int selector;
    public final B2.a_2 onClick;
    public final o modifier;
    public final int changedA;
    public final int changedB;

    @Override // B2.e_2
    public final Object invoke(Object obj, Object obj2) {
        // Selector 3, or any value outside 0 to 2, reaches the tunnel screen content; every case
        // passes onClick, modifier, both flags and then the two invoke arguments.
        switch (selector) {
            case 0:
                l_2 composer = (l_2) obj;
                int changed = (Integer) obj2;
                int i10 = this.changedA;
                int i11 = this.changedB;
                // Cases 0 and 2 to 3 copy the flags into locals first, while case 1 reads the
                // fields directly; the values passed are the same.
                return ConnectButtonKt.premiumButtonContent(this.onClick, this.modifier, i10, i11, composer, changed);
            case 1:
                l_2 composer2 = (l_2) obj;
                int changed2 = (Integer) obj2;
                return TelegramPromptScreenKt.telegramPromptScreenContent(this.onClick, this.modifier, this.changedA, this.changedB, composer2, changed2);
            case 2:
                l_2 composer3 = (l_2) obj;
                int changed3 = (Integer) obj2;
                int i12 = this.changedA;
                int i13 = this.changedB;
                return HomeScreenKt.rewardCardUpdate(this.onClick, this.modifier, i12, i13, composer3, changed3);
            default:
                l_2 composer4 = (l_2) obj;
                int changed4 = (Integer) obj2;
                int i14 = this.changedA;
                int i15 = this.changedB;
                return TunnelScreenKt.tunnelScreenContent(this.onClick, this.modifier, i14, i15, composer4, changed4);
        }
    }

    /**
     * The two flag words come first and the selector third, so (a, b, 2, callback, modifier)
     * builds a reward card update with flags a and b.
     */
    public ScreenContentLambda(int i10, int i11, int i12, B2.a_2 onClick, o modifier) {
        this.selector = i12;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changedA = i10;
        this.changedB = i11;
    }
}
