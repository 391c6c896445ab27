/*
 * Carries a long value, a modifier and two flag words into a two-argument callback. The selector
 * decides whether invoke renders the sheen content or the subscription countdown.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import b0.o;

import com.belvofen.vpn.ui.home.HomeScreenKt;

public final class HeaderLongLambda implements e_2 {
    public final int selector;
    public final long value;
    public final o modifier;
    public final int changedA;
    public final int changedB;

    @Override // B2.e_2
    public final Object invoke(Object obj, Object obj2) {
        // Only 0 selects the sheen; any other selector reaches the countdown. Both get the same
        // long, modifier and flag words in the same order.
        switch (selector) {
            case 0:
                l_2 composer = (l_2) obj;
                int changed = (Integer) obj2;
                int i10 = this.changedA;
                int i11 = this.changedB;
                return ConnectButtonKt.sheenContent(this.value, this.modifier, i10, i11, composer, changed);
            default:
                l_2 composer2 = (l_2) obj;
                int changed2 = (Integer) obj2;
                int i12 = this.changedA;
                int i13 = this.changedB;
                return HomeScreenKt.subscriptionCountdownUpdate(this.value, this.modifier, i12, i13, composer2, changed2);
        }
    }

    /**
     * The selector is the third int, not the first, so a call such as (a, b, 1, value, modifier)
     * stores a and b as flags and routes to the countdown.
     */
    public HeaderLongLambda(int i10, int i11, int i12, long j10, o modifier) {
        this.selector = i12;
        this.value = j10;
        this.modifier = modifier;
        this.changedA = i10;
        this.changedB = i11;
    }
}
