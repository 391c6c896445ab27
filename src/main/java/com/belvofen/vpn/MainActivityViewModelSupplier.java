/*
 * Function0 that holds a view model, its activity and an index. Each call runs
 * recheckForceUpdateAction for 0, checkUnblockAction for 1 and retrySyncAction otherwise, passing
 * both objects.
 */
package com.belvofen.vpn;

import kotlin.jvm.functions.Function0;

public final class MainActivityViewModelSupplier implements Function0 {
    public final int index;
    public final MainViewModel viewModel;
    public final MainActivity activity;

    public MainActivityViewModelSupplier(MainViewModel mainViewModel, MainActivity mainActivity, int i) {
        this.index = i;
        this.viewModel = mainViewModel;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        // The index is read on every call but never changes, so one instance always runs the same
        // action.
        switch (this.index) {
            case 0:
                return MainActivity$onCreate$2$8$1.recheckForceUpdateAction(this.viewModel, this.activity);
            case 1:
                return MainActivity$onCreate$2$8$1.checkUnblockAction(this.viewModel, this.activity);
            default:
                return MainActivity$onCreate$2$8$1.retrySyncAction(this.viewModel, this.activity);
        }
    }
}
