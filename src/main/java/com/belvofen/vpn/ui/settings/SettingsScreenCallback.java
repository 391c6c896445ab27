/*
 * Pairs a SettingsViewModel and a StateCell with an index, and invoke() passes both to one of four
 * static lambda bodies. Index 0 selects the general-section body, 1 and 2 select the first two
 * connection bodies, and any other value, such as 3 or 10, selects the last.
 */
package com.belvofen.vpn.ui.settings;

import functions.Clock;

import state.StateCell;

public final class SettingsScreenCallback implements Clock {
    // Selects which lambda body invoke() runs.
    public final int index;
    public final SettingsViewModel viewModel;
    public final StateCell state;

    /**
     * Both captured values are typed here, so the compiler rejects a wrong type, whereas the
     * Object fields in GeneralContextCallback fail on a cast inside invoke().
     */
    public SettingsScreenCallback(SettingsViewModel settingsViewModel, StateCell stateCell, int i) {
        this.index = i;
        this.viewModel = settingsViewModel;
        this.state = stateCell;
    }

    @Override // functions.Clock
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return GeneralScreenKt$GeneralScreen$5$1$1.GeneralSection$Section$lambda$3$lambda$1$lambda$0$lambda$0(this.viewModel, this.state);
            case 1:
                return SettingsScreenKt$SettingsScreen$6$2$1.ConnectionSection$lambda$7$lambda$3$lambda$2$lambda$1(this.viewModel, this.state);
            case 2:
                return SettingsScreenKt$SettingsScreen$6$2$1.ConnectionSection$lambda$7$lambda$5$lambda$4$lambda$3(this.viewModel, this.state);
            default:
                return SettingsScreenKt$SettingsScreen$6$2$1.ConnectionSection$lambda$7$lambda$6$lambda$5$lambda$4(this.viewModel, this.state);
        }
    }
}
