/*
 * Captures up to three arguments plus changedFlags, and replays one of five dialog or row calls
 * when invoke receives a composer and an integer flag. Kind 0 goes to the language picker dialog,
 * 1 to a connection check result row, 2 to a diagnostics entry, 3 to a profile action, and any
 * other kind to the downloading block of the update dialog. No separate changed value is kept, so
 * every target receives only changedFlags before the composer.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import com.belvofen.vpn.ui.diagnostics.ConnectionCheckScreenKt;
import com.belvofen.vpn.ui.diagnostics.DiagnosticsScreenKt;
import com.belvofen.vpn.ui.profiles.ProfilesScreenKt;
import com.belvofen.vpn.ui.update.UpdateDialogKt;
import com.belvofen.vpn.ui.update.UpdateUiState;

public final class DialogComposable implements e_2 {

    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    public final int changedFlags;

    /**
     * Fixes kind 4, which falls into the default branch of invoke; that branch reads third as the
     * trigger and second as onOpen.
     */
    public DialogComposable(UpdateUiState.Downloading some, B2.a_2 onOpen, B2.a_2 trigger, int changedFlags) {
        this.kind = 4;
        this.first = some;
        this.second = onOpen;
        this.third = trigger;
        this.changedFlags = changedFlags;
    }

    /**
     * The second parameter is stored in third and the third in second, so callers must pass them
     * in that order for the casts in invoke to line up; for kind 1, for example, first and third
     * are the two Strings and second the Boolean.
     */
    public DialogComposable(Object first, Object third, Object second, int changedFlags, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.kind) {
          case 0:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                B2.a_2 action = (B2.a_2) this.second;
                int changedFlags = this.changedFlags;
                return LanguagePickerDialogKt.restartLanguagePickerDialog((String) this.first, (B2.c_2) this.third, action, changedFlags, composer, intValue);
            }
          case 1:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                Boolean flag = (Boolean) this.second;
                int changedFlags = this.changedFlags;
                return ConnectionCheckScreenKt.restartCheckResultRow((String) this.first, (String) this.third, flag, changedFlags, composer, intValue);
            }
          case 2:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                B2.a_2 action = (B2.a_2) this.second;
                int changedFlags = this.changedFlags;
                // Kind 2 passes first and third without casts, so the diagnostics entry receives
                // whatever objects were stored.
                return DiagnosticsScreenKt.restartDiagnosticsEntry(this.first, this.third, action, changedFlags, composer, intValue);
            }
          case 3:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                B2.a_2 action = (B2.a_2) this.second;
                int changedFlags = this.changedFlags;
                return ProfilesScreenKt.restartProfileAction((String) this.first, (o0.e_2) this.third, action, changedFlags, composer, intValue);
            }
        }
        l_2 composer = (l_2) composerArg;
        int intValue = (Integer) flagsArg;
        B2.a_2 trigger = (B2.a_2) this.third;
        int changedFlags = this.changedFlags;
        return UpdateDialogKt.downloadingBlockEntry((UpdateUiState.Downloading) this.first, (B2.a_2) this.second, trigger, changedFlags, composer, intValue);
    }
}
