/*
 * Holds no state, and each invoke returns GlobeKt.computeSurfaceDots().
 */
package com.belvofen.vpn.ui.components;

public final class GlobeSupplier implements B2.a_2 {

    public GlobeSupplier() {
        super();
    }

    @Override
    public final Object invoke() {
        return GlobeKt.computeSurfaceDots();
    }
}
