/*
 * Backs three different one-argument callbacks with one class: each constructor fixes mode by its
 * parameter types, and invoke(value) casts both the stored fields and the incoming value to what
 * that mode's target takes. The targets are InboxScreenKt.invokeInboxListItems,
 * LaunchSplashKt.buildHaloDrawCache and SettingsScreenKt.applySelectedValue, each receiving value
 * as a different type.
 */
package com.belvofen.vpn.ui.inbox;

import B2.c_2;

import P.e0_2;

import android.content.Context;

import com.belvofen.vpn.ui.launch.LaunchSplashKt;
import com.belvofen.vpn.ui.settings.SettingsScreenKt;
import com.belvofen.vpn.ui.settings.SettingsViewModel;

import f0.d_2;

import s.F_2;

import y.r_2;

public final class InboxScreenLambda implements c_2 {
    // Selects which of the merged lambda bodies invoke() runs.
    public final int mode;
    public final Object first;
    public final Object third;
    public final Object second;

    public InboxScreenLambda(e0_2 first, InboxViewModel third, e0_2 second) {
        mode = 0;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * Mode 2 stores the Context in second and the e0_2 in first, the reverse of the parameter
     * order, so invoke() must read them back by field name, not by position.
     */
    public InboxScreenLambda(Context second, SettingsViewModel third, e0_2 first) {
        mode = 2;
        this.second = second;
        this.third = third;
        this.first = first;
    }

    public InboxScreenLambda(s.c_2 first, F_2 second, F_2 third) {
        mode = 1;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object value) {
        switch (mode) {
            case 0:
                {
                    r_2 scope = (r_2) value;
                    InboxViewModel inboxViewModel = (InboxViewModel) this.third;
                    return InboxScreenKt.invokeInboxListItems((e0_2) first, inboxViewModel,
                            (e0_2) second, scope);
                }
            case 1:
                {
                    d_2 drawScope = (d_2) value;
                    return LaunchSplashKt.buildHaloDrawCache((s.c_2) first, (F_2) second, (F_2) this.third, drawScope);
                }
            default:
                {
                    // Only this mode treats value as a String; a non-null value of another type
                    // passed while mode is 2 fails this cast.
                    String name = (String) value;
                    SettingsViewModel settingsViewModel = (SettingsViewModel) this.third;
                    return SettingsScreenKt.applySelectedValue((Context) second, settingsViewModel, (e0_2) first,
                            name);
                }
        }
    }
}
