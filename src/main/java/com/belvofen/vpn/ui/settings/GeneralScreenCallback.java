/*
 * Keeps a SettingsViewModel and an e0_2 value, and invoke() passes both to the ResetDialog lambda
 * body when the index is 0 and to the ExportDialog lambda body for any other index.
 */
package com.belvofen.vpn.ui.settings;

import functions.Clock;

import P.e0_2;

public final class GeneralScreenCallback implements Clock {
    // Selects which lambda body invoke() runs.
    public final int index;
    public final SettingsViewModel viewModel;
    public final e0_2 state;

    /**
     * The parameter order puts the index last, unlike ProfileActionCallback, where it sits in the
     * middle.
     */
    public GeneralScreenCallback(SettingsViewModel settingsViewModel, e0_2 mutableState, int i) {
        this.index = i;
        this.viewModel = settingsViewModel;
        this.state = mutableState;
    }

    @Override // functions.Clock
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return GeneralScreenKt.ResetDialog$lambda$14$lambda$10$lambda$7$lambda$6$lambda$3$lambda$2(this.viewModel, this.state);
            default:
                return GeneralScreenKt.ExportDialog$lambda$15$lambda$11$lambda$8$lambda$5$lambda$2(this.viewModel, this.state);
        }
    }
}
