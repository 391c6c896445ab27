/*
 * Kotlin no-argument callback for the more screen. It forwards a fixed Context and MutableState to
 * one of two MoreScreenKt helpers, chosen by kind, and returns Unit.INSTANCE so Kotlin callers get
 * a normal Unit result.
 */
package com.belvofen.vpn.ui.more;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;

// Context-bound action of the more screen; kind selects which one runs.
public final class MoreContextActionProvider implements Function0<Unit> {
    public final Context context;
    public final int kind;
    public final MutableState state;

    public MoreContextActionProvider(Context context, MutableState state, int kind) {
        this.kind = kind;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Unit invoke() {
        // Only 0 selects the support link; 1 or any other value falls to the share branch.
        switch (this.kind) {
            case 0:
                MoreScreenKt.openSupportLink(this.context, this.state);
                break;
            default:
                MoreScreenKt.shareApp(this.context, this.state);
        }
        return Unit.INSTANCE;
    }
}
