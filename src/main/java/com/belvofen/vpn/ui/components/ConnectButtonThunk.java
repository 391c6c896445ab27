/*
 * Defers reading a value from the stored state until invoke is called, and the selector picks one
 * of three reader functions.
 */
package com.belvofen.vpn.ui.components;

import P.Z0_2;

public final class ConnectButtonThunk implements B2.a_2 {
    public final int selector;
    public final Z0_2 source;

    public ConnectButtonThunk(Z0_2 state, int i10) {
        this.selector = i10;
        this.source = state;
    }

    @Override // B2.a_2
    public final Object invoke() {
        // 0 reads the premium scale and 1 the connect scale. Every other value, including a
        // negative one, uses the generic float reader.
        switch (selector) {
            case 0:
                return ConnectButtonKt.readPremiumScale(this.source);
            case 1:
                return ConnectButtonKt.readConnectScale(this.source);
            default:
                return ConnectButtonKt.readFloatState(this.source);
        }
    }
}
