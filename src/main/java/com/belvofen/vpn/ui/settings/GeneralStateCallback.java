/*
 * Wraps one e0_2 value and an index into a Clock, and invoke() passes that value to one of seven
 * static lambda bodies from the general and settings screens. Indexes 0 through 5 each select a
 * fixed body, and every other value, such as 6, 9 or -1, reaches the SettingsScreen lambda in the
 * default branch.
 */
package com.belvofen.vpn.ui.settings;

import functions.Clock;

import P.e0_2;

public final class GeneralStateCallback implements Clock {
    // Selects which lambda body invoke() runs.
    public final int index;
    public final e0_2 state;

    public GeneralStateCallback(e0_2 mutableState, int i) {
        this.index = i;
        this.state = mutableState;
    }

    @Override // functions.Clock
    public final Object invoke() {
        // The index is fixed when the object is built, so renumbering these cases silently changes
        // which body existing instances run.
        switch (this.index) {
            case 0:
                return GeneralScreenKt$GeneralScreen$5$1$1.ClearCacheDialog$lambda$16$lambda$12$lambda$9$lambda$6$lambda$1(this.state);
            case 1:
                return GeneralScreenKt$GeneralScreen$5$1$1.GeneralSection$Section$lambda$3$lambda$1$lambda$0$lambda$2(this.state);
            case 2:
                return SettingsScreenKt$SettingsScreen$6$2$1.LanguageDialog$lambda$16$lambda$12$lambda$9$lambda$6$lambda$1(this.state);
            case 3:
                return GeneralScreenKt.GeneralSection$lambda$9$lambda$7$lambda$6$lambda$2(this.state);
            case 4:
                return GeneralScreenKt.GeneralSection$lambda$9$lambda$7$lambda$6$lambda$3(this.state);
            case 5:
                return GeneralScreenKt.GeneralSection$lambda$9$lambda$7$lambda$6$lambda$5(this.state);
            default:
                return SettingsScreenKt.SettingsScreen$lambda$13$lambda$12(this.state);
        }
    }
}
