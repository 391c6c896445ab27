/*
 * Stores the arguments for one of three row-style calls with a kind tag, and replays the chosen
 * call when invoke receives a composer and an integer flag. Kind 0 forwards to
 * BottomNavKt.restartBottomBarItem, kind 1 to AboutScreenKt.infoLineComposable, and any other kind
 * to SettingsScreenKt.restartSettingsSwitchRow, each with the stored changed and changedFlags.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import b0.o;

import com.belvofen.vpn.ui.more.AboutScreenKt;
import com.belvofen.vpn.ui.settings.SettingsScreenKt;

public final class AboutSettingsComposable implements e_2 {

    public final int kind;

    /**
     * A NavTab for kind 0 and a String for the other kinds; second is likewise a String for kind 1
     * and an o otherwise.
     */
    public final Object first;

    public final boolean flag;

    public final B2.a_2 onClick;

    public final Object second;

    public final int changed;

    public final int changedFlags;

    public AboutSettingsComposable(String first, String second, boolean flag, B2.a_2 onClick, int changed, int changedFlags) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.onClick = onClick;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    /**
     * Takes kind from the caller, so it serves both the bottom bar item and the settings switch
     * row; the two-String constructor fixes kind at 1.
     */
    public AboutSettingsComposable(Object first, boolean flag, B2.a_2 onClick, o second, int changed, int changedFlags, int kind) {
        this.kind = kind;
        this.first = first;
        this.flag = flag;
        this.onClick = onClick;
        this.second = second;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.kind) {
          case 0:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                int changed = this.changed;
                int changedFlags = this.changedFlags;
                return BottomNavKt.restartBottomBarItem((NavTab) this.first, this.flag, this.onClick, (o) this.second, changed, changedFlags, composer, intValue);
            }
          case 1:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                int changed = this.changed;
                int changedFlags = this.changedFlags;
                return AboutScreenKt.infoLineComposable((String) this.first, (String) this.second, this.flag, this.onClick, changed, changedFlags, composer, intValue);
            }
        }
        l_2 composer = (l_2) composerArg;
        int intValue = (Integer) flagsArg;
        int changed = this.changed;
        int changedFlags = this.changedFlags;
        return SettingsScreenKt.restartSettingsSwitchRow((String) this.first, this.flag, this.onClick, (o) this.second, changed, changedFlags, composer, intValue);
    }
}
