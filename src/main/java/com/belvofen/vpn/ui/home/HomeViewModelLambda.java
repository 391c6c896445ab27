/*
 * invoke() passes the captured view model, cast per mode, to one of four handlers.
 */
package com.belvofen.vpn.ui.home;

import B2.a_2;

import androidx.lifecycle.ViewModel;

import com.belvofen.vpn.ui.inbox.InboxViewModel;

public final class HomeViewModelLambda implements a_2 {
    // Selects which of the merged lambda bodies invoke() runs.
    public final int mode;
    public final ViewModel viewModel;

    public HomeViewModelLambda(ViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return HomeScreenKt$HomeScreen$7$5.cancelConnectAction((HomeViewModel) viewModel);
            case 1:
                return HomeScreenKt.dismissAutopilotCoachMark((HomeViewModel) viewModel);
            case 2:
                return HomeScreenKt.dismissAutopilotCoachMarkOnClose((HomeViewModel) viewModel);
            // Modes 0 to 2 cast to HomeViewModel, but this branch, reached by 3 or any other
            // value, casts to InboxViewModel, so pairing a HomeViewModel with mode 3 throws
            // ClassCastException here.
            default:
                return HomeScreenKt.dismissGreetingAction((InboxViewModel) viewModel);
        }
    }
}
