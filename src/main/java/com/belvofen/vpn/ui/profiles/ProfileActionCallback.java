/*
 * Wraps a receiver, an argument and an index into a Clock whose invoke() forwards to one of three
 * static lambda bodies. Indexes 0 and 1 treat the pair as a ProfilesViewModel and a VpnProfile,
 * and any other index treats them as a View and a Clock.
 */
package com.belvofen.vpn.ui.profiles;

import android.view.View;

import com.belvofen.vpn.domain.model.VpnProfile;

import functions.Clock;

public final class ProfileActionCallback implements Clock {
    // Selects which lambda body invoke() runs.
    public final int index;
    public final Object receiver;
    public final Object argument;

    public ProfileActionCallback(Object receiver, int i, Object argument) {
        this.index = i;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override // functions.Clock
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // The casts happen only here, so a mismatched pair fails with ClassCastException
                // when invoke() runs, not when the object is built.
                return ProfilesScreenKt$ProfilesScreen$5$1$3$1$1$1$1$2.selectProfile$lambda$1((ProfilesViewModel) this.receiver, (VpnProfile) this.argument);
            case 1:
                return ProfilesScreenKt$ProfilesScreen$5$1$3$1$1$1$1$2.invoke$lambda$2((ProfilesViewModel) this.receiver, (VpnProfile) this.argument);
            default:
                return ProfilesScreenKt.performHapticClick$lambda$18((View) this.receiver, (Clock) this.argument);
        }
    }
}
