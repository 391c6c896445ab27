/*
 * Function0 over a view model that runs dismissTelegramPromptAction when its index is 0 and
 * dismissLinkNoticeAction for any other index.
 */
package com.belvofen.vpn;

import kotlin.jvm.functions.Function0;

public final class MainViewModelSupplier implements Function0 {
    public final int index;
    public final MainViewModel viewModel;

    public MainViewModelSupplier(MainViewModel mainViewModel, int i) {
        this.index = i;
        this.viewModel = mainViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return MainActivity$onCreate$2$8$1.dismissTelegramPromptAction(this.viewModel);
            // Every index except 0, including negatives, reaches this branch.
            default:
                return MainActivity$onCreate$2$8$1.dismissLinkNoticeAction(this.viewModel);
        }
    }
}
