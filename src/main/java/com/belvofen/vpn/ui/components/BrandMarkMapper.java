/*
 * A one-argument callback that forwards its scope, with the stored size and source, to a drawing
 * function chosen by kind. Kinds 0 and 1 go to BrandMarkKt with f0.d_2 and k0.d_2 scopes, and any
 * other kind goes to FoundationKt.drawFoundationCanvas with a b_2 scope.
 */
package com.belvofen.vpn.ui.components;

import P.Z0_2;

import U0.b_2;

import i0.u_2;

public final class BrandMarkMapper implements B2.c_2 {

    public final int kind;

    public final float size;

    public final Object source;

    public BrandMarkMapper(float size, Z0_2 source) {
        this.kind = 2;
        this.size = size;
        this.source = source;
    }

    /**
     * Kinds 0 and 1 can only be set here, and source must then be a u_2 or a BrandMark.Prepared,
     * or invoke throws ClassCastException.
     */
    public BrandMarkMapper(Object source, float size, int kind) {
        this.kind = kind;
        this.source = source;
        this.size = size;
    }

    @Override
    public final Object invoke(Object scopeArg) {
        switch (this.kind) {
          case 0:
            {
                f0.d_2 scope = (f0.d_2) scopeArg;
                return BrandMarkKt.brandMarkDrawWithCache((u_2) this.source, this.size, scope);
            }
          case 1:
            {
                k0.d_2 scope = (k0.d_2) scopeArg;
                return BrandMarkKt.drawBrandMarkBehind((BrandMark.Prepared) this.source, this.size, scope);
            }
        }
        b_2 scope = (b_2) scopeArg;
        return FoundationKt.drawFoundationCanvas(this.size, (Z0_2) this.source, scope);
    }
}
