/*
 * Holds a ProfilesViewModel and an e0_2 value, and invoke() passes both to one of two static
 * lambda bodies chosen by the index. Index 0 selects the pingAllAction body, and every other
 * value, such as 1 or -1, selects the refreshAction body.
 */
package com.belvofen.vpn.ui.profiles;

import P.e0_2;

import functions.Clock;

public final class ProfilesScreenCallback implements Clock {
    // Selects which lambda body invoke() runs.
    public final int index;
    public final ProfilesViewModel viewModel;
    public final e0_2 state;

    public ProfilesScreenCallback(ProfilesViewModel profilesViewModel, e0_2 mutableState, int i) {
        this.index = i;
        this.viewModel = profilesViewModel;
        this.state = mutableState;
    }

    @Override // functions.Clock
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return ProfilesScreenKt$ProfilesScreen$5$4.pingAllAction$lambda$9(this.viewModel, this.state);
            default:
                return ProfilesScreenKt$ProfilesScreen$5$4.refreshAction$lambda$6(this.viewModel, this.state);
        }
    }
}
