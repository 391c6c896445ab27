/*
 * Captures a float fraction and a $$changed value. On invoke it passes them, with the cast first
 * argument and the unboxed second argument, to UpdateDialogKt.determinateBarEntry.
 */
package com.belvofen.vpn.ui.update;

import B2.e_2;

import P.l_2;

public final class UpdateProgressLambda implements e_2 {
    public final int $$changed;
    public final float $fraction;

    public UpdateProgressLambda(int i4, float f4) {
        this.$fraction = f4;
        this.$$changed = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        l_2 composer = (l_2) obj;
        int intValue = (Integer) obj2;
        return UpdateDialogKt.determinateBarEntry(this.$fraction, this.$$changed, composer, intValue);
    }
}
