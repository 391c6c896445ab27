/*
 * Adapts three screen-building functions in AboutScreenKt, LegalDocumentScreenKt and
 * SettingsScreenKt to one two-argument invoke(composer, flags). Each constructor fixes mode and
 * stores its arguments under shared field names, and invoke() casts them back and forwards them
 * with the captured changed and changedDefault values plus the incoming composer and flags. Field
 * roles differ per mode, so a field must be read with the cast of the branch that uses it.
 */
package com.belvofen.vpn.ui.more;

import B2.e_2;

import P.l_2;

import b0.o;

import com.belvofen.vpn.ui.settings.SettingsScreenKt;

public final class MoreScreenLambda implements e_2 {
    // Selects which of the merged lambda bodies invoke() runs.
    public final int mode;
    public final B2.a_2 first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Holds an InfoViewModel in mode 0 and a LegalViewModel in mode 1, but in mode 2 it holds an
     * e_2 rather than a view model.
     */
    public final Object viewModel;
    /**
     * Captured at construction together with changedDefault and passed unchanged to the target on
     * every call, alongside the per-call flags.
     */
    public final int changed;
    public final int changedDefault;

    public MoreScreenLambda(B2.a_2 first, B2.a_2 second, B2.a_2 third, o fourth, InfoViewModel viewModel,
            int changed, int changedDefault) {
        mode = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.viewModel = viewModel;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    public MoreScreenLambda(String second, String third, B2.a_2 first, o fourth, LegalViewModel viewModel,
            int changed, int changedDefault) {
        mode = 1;
        this.second = second;
        this.third = third;
        this.first = first;
        this.fourth = fourth;
        this.viewModel = viewModel;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    /**
     * Mode 2 puts the o0.e_2 in second and the two Strings in third and fourth, so the String
     * fields shift by one compared with mode 1.
     */
    public MoreScreenLambda(o0.e_2 second, String third, String fourth, B2.a_2 first, e_2 viewModel,
            int changed, int changedDefault) {
        mode = 2;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.first = first;
        this.viewModel = viewModel;
        this.changed = changed;
        this.changedDefault = changedDefault;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        switch (mode) {
            case 0:
                {
                    l_2 composerValue = (l_2) composer;
                    // The cast is to Integer, not Number, so flags must arrive boxed as an
                    // Integer; a Long here throws ClassCastException, and a null flags throws
                    // NullPointerException on unboxing.
                    int intValue = (Integer) flags;
                    int changed = this.changed;
                    int changedDefault = this.changedDefault;
                    return AboutScreenKt.aboutScreenComposable(first, (B2.a_2) second, (B2.a_2) third,
                            (o) fourth, (InfoViewModel) viewModel, changed, changedDefault, composerValue,
                            intValue);
                }
            case 1:
                {
                    l_2 composerValue = (l_2) composer;
                    int intValue = (Integer) flags;
                    int changed = this.changed;
                    int changedDefault = this.changedDefault;
                    return LegalDocumentScreenKt.renderLegalDocumentScreen((String) second, (String) third, first,
                            (o) fourth, (LegalViewModel) viewModel, changed, changedDefault, composerValue,
                            intValue);
                }
            default:
                {
                    l_2 composerValue = (l_2) composer;
                    int intValue = (Integer) flags;
                    int changed = this.changed;
                    int changedDefault = this.changedDefault;
                    return SettingsScreenKt.settingsRowComposable((o0.e_2) second, (String) third, (String) fourth,
                            first, (e_2) viewModel, changed, changedDefault, composerValue, intValue);
                }
        }
    }
}
