/*
 * Holds the arguments of a single FoundationKt.restartIconImage call and replays it on each invoke
 * with the supplied composer and integer flag.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import b0.o;

public final class FoundationComposable implements e_2 {

    public final int first;

    public final o modifier;

    public final long duration;

    public final int changed;

    public final int changedFlags;

    /**
     * Parameter order differs from the call order: amount is stored in first and the long label in
     * duration, and they are forwarded as first, modifier, duration, changed, changedFlags.
     */
    public FoundationComposable(int amount, int changed, int changedFlags, long label, o modifier) {
        this.first = amount;
        this.modifier = modifier;
        this.duration = label;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        l_2 composer = (l_2) composerArg;
        int intValue = (Integer) flagsArg;
        int changed = this.changed;
        int changedFlags = this.changedFlags;
        return FoundationKt.restartIconImage(this.first, this.modifier, this.duration, changed, changedFlags, composer, intValue);
    }
}
