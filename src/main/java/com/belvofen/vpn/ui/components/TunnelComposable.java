/*
 * Holds one set of row arguments and replays it, unchanged and in the same order, to
 * FoundationKt.restartSelectableRow for kind 0 or to TunnelScreenKt.restartTunnelOptionRow for any
 * other kind. The caller chooses the target through the kind constructor argument.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import b0.o;

import com.belvofen.vpn.ui.tunnel.TunnelScreenKt;

public final class TunnelComposable implements e_2 {

    public final int kind;

    public final o0.e_2 state;

    public final String title;

    public final String subtitle;

    public final boolean enabled;

    public final B2.a_2 onClick;

    public final o modifier;

    public final int changed;

    public final int changedFlags;

    /**
     * Every field is passed straight through in both branches, so the kinds differ only in the
     * function they call.
     */
    public TunnelComposable(o0.e_2 state, String title, String subtitle, boolean enabled, B2.a_2 onClick, o modifier, int changed, int changedFlags, int kind) {
        this.kind = kind;
        this.state = state;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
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
                return FoundationKt.restartSelectableRow(this.state, this.title, this.subtitle, this.enabled, this.onClick, this.modifier, changed, changedFlags, composer, intValue);
            }
        }
        // Any kind other than 0, negative values included, ends up here.
        l_2 composer = (l_2) composerArg;
        int intValue = (Integer) flagsArg;
        int changed = this.changed;
        int changedFlags = this.changedFlags;
        return TunnelScreenKt.restartTunnelOptionRow(this.state, this.title, this.subtitle, this.enabled, this.onClick, this.modifier, changed, changedFlags, composer, intValue);
    }
}
