/*
 * Replays one of two calls with stored arguments: kind 0 calls FoundationKt.restartDetailRow and
 * kind 1 calls SettingsScreenKt.restartSettingsScreen. Each constructor fixes its kind, and the
 * generic fields first through fourth, modifier and viewModel carry different values in each case.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import b0.o;

import com.belvofen.vpn.ui.settings.SettingsScreenKt;
import com.belvofen.vpn.ui.settings.SettingsViewModel;

public final class SettingsFoundationComposable implements e_2 {

    public final int kind;

    public final B2.a_2 first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public final o modifier;

    public final Object viewModel;

    public final int changed;

    public final int changedFlags;

    /**
     * Parameter names do not match the fields: content goes to second, header to third, line1 to
     * fourth, actionText to first, actionIcon to viewModel and action to modifier. Invoke passes
     * them on in this parameter order.
     */
    public SettingsFoundationComposable(o0.e_2 content, String header, String line1, B2.a_2 actionText, e_2 actionIcon, o action, int changed, int changedFlags) {
        this.kind = 0;
        this.second = content;
        this.third = header;
        this.fourth = line1;
        this.first = actionText;
        this.viewModel = actionIcon;
        this.modifier = action;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    /**
     * Stores four B2.a_2 actions and a SettingsViewModel with kind 1; only instances built here
     * reach the default branch of invoke.
     */
    public SettingsFoundationComposable(B2.a_2 first, B2.a_2 second, B2.a_2 third, B2.a_2 fourth, o modifier, SettingsViewModel viewModel, int changed, int changedFlags) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.modifier = modifier;
        this.viewModel = viewModel;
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
                return FoundationKt.restartDetailRow((o0.e_2) this.second, (String) this.third, (String) this.fourth, this.first, (e_2) this.viewModel, this.modifier, changed, changedFlags, composer, intValue);
            }
        }
        l_2 composer = (l_2) composerArg;
        int intValue = (Integer) flagsArg;
        int changed = this.changed;
        int changedFlags = this.changedFlags;
        return SettingsScreenKt.restartSettingsScreen(this.first, (B2.a_2) this.second, (B2.a_2) this.third, (B2.a_2) this.fourth, this.modifier, (SettingsViewModel) this.viewModel, changed, changedFlags, composer,
                intValue);
    }
}
