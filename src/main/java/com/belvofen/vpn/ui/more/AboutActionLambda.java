/*
 * Runs one of four no-argument actions chosen by mode, with primary and secondary stored as Object
 * and cast only inside invoke(). Two constructors fix the mode (1 for two Strings, 3 for an S2.c_2
 * and a SettingsViewModel), while the four-argument one takes the mode from the caller.
 */
package com.belvofen.vpn.ui.more;

import P.e0_2;

import android.content.Context;

import com.belvofen.vpn.ui.settings.SettingsViewModel;

public final class AboutActionLambda implements B2.a_2 {
    // Selects which of the merged lambda bodies invoke() runs.
    public final int mode;
    public final Object primary;
    public final Context context;
    public final Object secondary;

    public AboutActionLambda(S2.c_2 primary, SettingsViewModel secondary, Context context) {
        mode = 3;
        this.primary = primary;
        this.secondary = secondary;
        this.context = context;
    }

    /**
     * Only modes 0 and 2 read secondary as an e0_2, with primary as a String (0) or a Transport
     * (2); passing 1 or 3 makes invoke() cast a non-null e0_2 to String or SettingsViewModel and
     * throw.
     */
    public AboutActionLambda(Context context, Object primary, e0_2 secondary, int mode) {
        this.mode = mode;
        this.context = context;
        this.primary = primary;
        this.secondary = secondary;
    }

    public AboutActionLambda(String primary, Context context, String secondary) {
        mode = 1;
        this.primary = primary;
        this.context = context;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                {
                    String primary = (String) this.primary;
                    e0_2 secondary = (e0_2) this.secondary;
                    return AboutScreenKt$AboutScreen$1$1$1.copyUserIdToClipboard(context, primary, secondary);
                }
            case 1:
                {
                    String secondary = (String) this.secondary;
                    return AboutScreenKt$AboutScreen$1$1$2.launchShareChooser((String) this.primary, context,
                            secondary);
                }
            case 2:
                {
                    Transport primary = (Transport) this.primary;
                    e0_2 secondary = (e0_2) this.secondary;
                    return StatsScreenKt.openNetworkSettings(context, primary, secondary);
                }
            // Mode 3 and any value outside 0 to 2 reach this branch and hand the S2.c_2 to
            // shareLogs.
            default:
                {
                    SettingsViewModel secondary = (SettingsViewModel) this.secondary;
                    return LogsScreenKt.shareLogs((S2.c_2) this.primary, secondary, context);
                }
        }
    }
}
