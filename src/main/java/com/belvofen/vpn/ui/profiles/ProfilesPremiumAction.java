/*
 * No-argument callback that hands a ComposeLambda1 and an index, both fixed at construction, to
 * the profiles tab select for kind 0 or to the premium tier select for any other kind.
 */
package com.belvofen.vpn.ui.profiles;

import functions.Clock;

import functions.ComposeLambda1;

import com.belvofen.vpn.ui.settings.PremiumScreenKt;

// Passes a fixed index to a callback; kind selects the tab or the tier handler.
public final class ProfilesPremiumAction implements Clock {
    public final ComposeLambda1 callback;
    public final int index;
    public final int kind;

    /**
     * Argument order is index, kind, callback, unlike the field order.
     */
    public ProfilesPremiumAction(int index, int kind, ComposeLambda1 composeLambda1) {
        this.kind = kind;
        this.callback = composeLambda1;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ProfilesScreenKt.invokeTabSelect(this.callback, this.index);
            default:
                return PremiumScreenKt.selectTier(this.callback, this.index);
        }
    }
}
