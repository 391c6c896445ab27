/*
 * Function0 that captures a StateHolder and an index. On each call it runs clearConsentDocAction
 * for 0, showTermsDocAction for 1 and showPrivacyDocAction for any other index, passing the
 * holder.
 */
package com.belvofen.vpn;

import kotlin.jvm.functions.Function0;

import runtime.StateHolder;

public final class MainActivityIndexedSupplier implements Function0 {
    public final int index;
    public final StateHolder state;

    public MainActivityIndexedSupplier(StateHolder stateHolder, int i) {
        this.index = i;
        this.state = stateHolder;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return MainActivity$onCreate$2$8$1.clearConsentDocAction(this.state);
            case 1:
                return MainActivity$onCreate$2$8$1.showTermsDocAction(this.state);
            // Covers every index other than 0 and 1, negatives included.
            default:
                return MainActivity$onCreate$2$8$1.showPrivacyDocAction(this.state);
        }
    }
}
