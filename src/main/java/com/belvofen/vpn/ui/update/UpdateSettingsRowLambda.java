/*
 * Captures a long colour value and two int values. On invoke it passes them, with the cast first
 * argument and the unboxed second argument, to UpdateSettingsRowKt.renderThinChevron.
 */
package com.belvofen.vpn.ui.update;

import B2.e_2;

import P.l_2;

public final class UpdateSettingsRowLambda implements e_2 {
    public final long $rightTextColor;
    public final int $$changed;
    public final int $$default;

    /**
     * The long comes last here but first in the renderThinChevron call, so callers must keep the
     * two orders apart.
     */
    public UpdateSettingsRowLambda(int i4, int i5, long j4) {
        this.$rightTextColor = j4;
        this.$$changed = i4;
        this.$$default = i5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        l_2 composer = (l_2) obj;
        int intValue = (Integer) obj2;
        return UpdateSettingsRowKt.renderThinChevron(this.$rightTextColor, this.$$changed, this.$$default, composer, intValue);
    }
}
