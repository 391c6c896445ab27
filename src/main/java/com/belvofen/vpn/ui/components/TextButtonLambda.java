/*
 * Binds button text, a click callback, a modifier and two flag words into a two-argument callback.
 * invoke renders either the ghost button or the foundation action content with identical
 * arguments.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import b0.o;

public final class TextButtonLambda implements e_2 {
    public final int selector;
    public final String text;
    public final B2.a_2 onClick;
    public final o modifier;
    public final int changedBits;
    public final int otherChanged;

    @Override // B2.e_2
    public final Object invoke(Object obj, Object obj2) {
        // Only 0 picks the ghost button; any other selector falls to the foundation action
        // content.
        switch (selector) {
            case 0:
                l_2 composer = (l_2) obj;
                int changed = (Integer) obj2;
                int i10 = this.changedBits;
                int i11 = this.otherChanged;
                return ConnectButtonKt.ghostButtonContent(this.text, this.onClick, this.modifier, i10, i11, composer, changed);
            default:
                l_2 composer2 = (l_2) obj;
                int changed2 = (Integer) obj2;
                int i12 = this.changedBits;
                int i13 = this.otherChanged;
                return FoundationKt.foundationActionContent(this.text, this.onClick, this.modifier, i12, i13, composer2, changed2);
        }
    }

    /**
     * The selector is the last argument, so (text, onClick, modifier, a, b, 1) yields the
     * foundation action content with flags a and b.
     */
    public TextButtonLambda(String str, B2.a_2 onClick, o modifier, int i10, int i11, int i12) {
        this.selector = i12;
        this.text = str;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changedBits = i10;
        this.otherChanged = i11;
    }
}
