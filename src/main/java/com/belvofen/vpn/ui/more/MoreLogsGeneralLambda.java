/*
 * Composable callback that replays a stored call to either the logs screen content or the general
 * settings content. The action, modifier, model, flags and extras are fixed at construction. The
 * Composer and the changed integer arrive with each invoke and are passed last, in that order.
 */
package com.belvofen.vpn.ui.more;

import functions.Clock;

import functions.ComposeLambda2;

import runtime.Composer;

import ui.Modifier;

import com.belvofen.vpn.ui.settings.GeneralScreenKt;
import com.belvofen.vpn.ui.settings.SettingsViewModel;

// Re-invokes the logs or the general settings screen; kind selects which one.
public final class MoreLogsGeneralLambda implements ComposeLambda2 {
    public final int extras;
    public final int flags;
    public final int kind;
    public final SettingsViewModel model;
    public final Clock action;
    public final Modifier modifier;

    public MoreLogsGeneralLambda(Clock action, Modifier modifier, SettingsViewModel model, int flags, int extras, int kind) {
        this.kind = kind;
        this.action = action;
        this.modifier = modifier;
        this.model = model;
        this.flags = flags;
        this.extras = extras;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kind 0 runs the logs content; every other value, such as 1 or 7, runs the general
        // settings content with identical arguments.
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) composer;
                // changed must be a boxed Integer: null throws NullPointerException on unboxing,
                // and any other type throws ClassCastException.
                int intValue = ((Integer) changed).intValue();
                int flags = this.flags;
                int extras = this.extras;
                return LogsScreenKt.logsScreenContent(this.action, this.modifier, this.model, flags, extras, composer2, intValue);
            default:
                Composer composer3 = (Composer) composer;
                int intValue2 = ((Integer) changed).intValue();
                int flags2 = this.flags;
                int extras2 = this.extras;
                return GeneralScreenKt.generalScreenContent(this.action, this.modifier, this.model, flags2, extras2, composer3, intValue2);
        }
    }
}
