/*
 * Replays a call taking two Strings, a boolean and an action. Kind 0 goes to
 * LanguagePickerDialogKt.LanguageCardEntry and any other kind to
 * TunnelScreenKt.restartTunnelChoiceRow, each receiving changedFlags, the composer and the unboxed
 * flag.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import com.belvofen.vpn.ui.tunnel.TunnelScreenKt;

public final class TunnelLanguageComposable implements e_2 {

    public final int kind;

    public final String first;

    public final String second;

    public final boolean enabled;

    public final B2.a_2 onClick;

    /**
     * No separate changed value is kept; both targets receive only changedFlags before the
     * composer.
     */
    public final int changedFlags;

    public TunnelLanguageComposable(String first, String second, boolean enabled, B2.a_2 onClick, int changedFlags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.kind) {
          case 0:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                B2.a_2 onClick = this.onClick;
                int changedFlags = this.changedFlags;
                return LanguagePickerDialogKt.LanguageCardEntry(this.first, this.second, this.enabled, onClick, changedFlags, composer, intValue);
            }
        }
        l_2 composer = (l_2) composerArg;
        int intValue = (Integer) flagsArg;
        B2.a_2 onClick = this.onClick;
        int changedFlags = this.changedFlags;
        return TunnelScreenKt.restartTunnelChoiceRow(this.first, this.second, this.enabled, onClick, changedFlags, composer, intValue);
    }
}
