/*
 * Packs a receiver, an argument and an index into a Clock, and invoke() casts the pair according
 * to the index before forwarding it to one of three static lambda bodies. Indexes 0 and 1 expect a
 * Context and a SettingsViewModel, while every other index expects a StateCell and an e0_2 value.
 */
package com.belvofen.vpn.ui.settings;

import functions.Clock;

import state.StateCell;
import P.e0_2;

import android.content.Context;

public final class GeneralContextCallback implements Clock {
    // Selects which lambda body invoke() runs.
    public final int index;
    public final Object receiver;
    public final Object argument;

    public GeneralContextCallback(Object receiver, int i, Object argument) {
        this.index = i;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override // functions.Clock
    public final Object invoke() {
        // An instance built with index 0 and a StateCell receiver compiles, but invoke() then
        // throws ClassCastException at the Context cast.
        switch (this.index) {
            case 0:
                return GeneralScreenKt$GeneralScreen$5$1$1.GeneralSection$Section$lambda$3$lambda$1$lambda$0$lambda$0$lambda$1(
                        (Context) this.receiver, (SettingsViewModel) this.argument);
            case 1:
                return GeneralScreenKt$GeneralScreen$5$1$1.GeneralSection$Section$lambda$3$lambda$1$lambda$0$lambda$0$lambda$0(
                        (Context) this.receiver, (SettingsViewModel) this.argument);
            default:
                return GeneralScreenKt$GeneralScreen$5$1$1.GeneralSection$Section$lambda$3$lambda$1$lambda$0$lambda$0$lambda$2(
                        (StateCell) this.receiver, (e0_2) this.argument);
        }
    }
}
