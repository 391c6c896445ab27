/*
 * Replays one of two drawing calls with stored arguments. Kind 0 calls
 * BrandMarkKt.BrandMarkImageUpdate with modifier, size and a u_2 source, and any other kind calls
 * ConnectButtonKt.actionGlyphContent with an o0.e_2 source. Each constructor fixes its kind, so
 * the constructor used decides which call runs.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import b0.o;

import i0.u_2;

public final class BrandMarkComposable implements e_2 {

    public final int kind;

    public final o modifier;

    /**
     * Typed Object because it holds a u_2 for kind 0 and an o0.e_2 for kind 1; invoke casts it
     * back in each branch.
     */
    public final Object source;

    public final float size;

    public final int changed;

    public final int changedFlags;

    public BrandMarkComposable(o modifier, float size, u_2 source, int changed, int changedFlags) {
        this.kind = 0;
        this.modifier = modifier;
        this.size = size;
        this.source = source;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    public BrandMarkComposable(o0.e_2 source, o modifier, float size, int changed, int changedFlags) {
        this.kind = 1;
        this.source = source;
        this.modifier = modifier;
        this.size = size;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.kind) {
          case 0:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                int changed = this.changed;
                int changedFlags = this.changedFlags;
                return BrandMarkKt.BrandMarkImageUpdate(this.modifier, this.size, (u_2) this.source, changed, changedFlags, composer, intValue);
            }
        }
        // Reached only by instances built with the second constructor, since the first one sets
        // kind 0.
        l_2 composer = (l_2) composerArg;
        int intValue = (Integer) flagsArg;
        int changed = this.changed;
        int changedFlags = this.changedFlags;
        return ConnectButtonKt.actionGlyphContent((o0.e_2) this.source, this.modifier, this.size, changed, changedFlags, composer, intValue);
    }
}
