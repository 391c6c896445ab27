package com.belvofen.vpn.ui.more;

import runtime.MutableState;

import functions.Clock;

import android.content.Context;

// Context-bound action of the more screen; kind selects which one runs.
public final class MoreContextActionProvider implements Clock {
    public final Context context;
    public final int kind;
    public final MutableState state;

    public MoreContextActionProvider(Context context, MutableState state, int kind) {
        this.kind = kind;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Both actions use the same context and state. Only kind 0 opens the support link; every
        // other value shares the app.
        switch (this.kind) {
            case 0:
                return MoreScreenKt.openSupportLink(this.context, this.state);
            default:
                return MoreScreenKt.shareApp(this.context, this.state);
        }
    }
}
