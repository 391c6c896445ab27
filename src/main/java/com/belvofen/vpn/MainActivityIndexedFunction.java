/*
 * Function1 that picks one of three flag setters by an index fixed at construction and applies it
 * to the FlagScope argument.
 */
package com.belvofen.vpn;

import kotlin.jvm.functions.Function1;

import scope.FlagScope;

public final class MainActivityIndexedFunction implements Function1 {
    public final int index;

    public MainActivityIndexedFunction(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                return MainActivity$onCreate$2$6$1.setFlagTrue((FlagScope) obj);
            case 1:
                return MainActivity$onCreate$2$7$1.setInboxFlagTrue((FlagScope) obj);
            // Any index other than 0 or 1 lands here; a non-FlagScope argument throws
            // ClassCastException.
            default:
                return MainActivity$onCreate$2$7$1.setEarnFlagTrue((FlagScope) obj);
        }
    }
}
