/*
 * Stores one untyped receiver and an index. invoke() casts the receiver to PremiumViewModel for
 * index 0 and to ScopeReceiver for any other index, then calls the matching static lambda body, so
 * a receiver of the other type throws ClassCastException.
 */
package com.belvofen.vpn.ui.settings;

import functions.Clock;

import receiver.ScopeReceiver;

public final class PremiumViewModelCallback implements Clock {
    // Selects which lambda body invoke() runs.
    public final int index;
    public final Object receiver;

    public PremiumViewModelCallback(int i, Object receiver) {
        this.index = i;
        this.receiver = receiver;
    }

    @Override // functions.Clock
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return PremiumScreenKt$PremiumScreen$2$1$2.invoke$lambda$1((PremiumViewModel) this.receiver);
            default:
                return SettingsScreenKt.HeroCard$lambda$9$lambda$7$lambda$6$lambda$2((ScopeReceiver) this.receiver);
        }
    }
}
