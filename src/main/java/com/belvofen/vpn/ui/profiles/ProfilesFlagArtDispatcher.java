/*
 * Single-argument callback on the profiles screen. Kind 0 draws the stored FlagArt into the
 * DrawScope it receives; any other kind writes the received Integer into the stored ValueState as
 * the tab index.
 */
package com.belvofen.vpn.ui.profiles;

import functions.ComposeLambda1;

import runtime.ValueState;

import drawing.DrawScope;

// Single-argument function of the profiles screen; kind selects the handler.
public final class ProfilesFlagArtDispatcher implements ComposeLambda1 {
    public final int kind;
    public final Object value;

    public ProfilesFlagArtDispatcher(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                return ProfilesScreenKt.drawFlagOnCanvas((FlagArt) this.value, (DrawScope) p0);
            default:
                // A null or non-Integer argument fails here, before setTabIndex runs.
                int intValue = ((Integer) p0).intValue();
                Object value = this.value;
                return ProfilesScreenKt.setTabIndex((ValueState) value, intValue);
        }
    }
}
