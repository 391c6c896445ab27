/*
 * Captures a selector, a no-argument callback, a modifier and two flag words. Its two-argument
 * invoke always forwards them to inboxButtonContent.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import b0.o;

public final class ConnectButtonLambda implements e_2 {
    public final int selector;
    public final B2.a_2 onClick;
    public final o modifier;
    public final int changedA;
    public final int changedB;

    @Override // B2.e_2
    public final Object invoke(Object obj, Object obj2) {
        l_2 composer = (l_2) obj;
        int changed = (Integer) obj2;
        int i10 = this.changedA;
        int i11 = this.changedB;
        // The selector is passed on as a plain argument instead of being switched on here, so any
        // branching happens inside inboxButtonContent.
        return ConnectButtonKt.inboxButtonContent(this.selector, this.onClick, this.modifier, i10, i11, composer, changed);
    }

    /**
     * The selector comes first here, unlike the sibling classes whose selector is the last
     * constructor argument.
     */
    public ConnectButtonLambda(int i10, int i11, int i12, B2.a_2 onClick, o modifier) {
        this.selector = i10;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changedA = i11;
        this.changedB = i12;
    }
}
