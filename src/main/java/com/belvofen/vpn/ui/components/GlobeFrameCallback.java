package com.belvofen.vpn.ui.components;

import P.Z0_2;
import P.e0_2;

import s.F_2;

/**
 * A one-argument draw callback that forwards the scope, a captured scene and two states to a
 * function chosen by kind. Kind 0 goes to GlobeKt.drawGlobeBehind, kind 1 to
 * GlobeKt.buildGlobeDrawing, and any other kind to PlanetKt.heroDrawWithCache.
 */
public final class GlobeFrameCallback implements B2.c_2 {

    public final int kind;

    public final Object scene;

    public final Z0_2 stateA;

    public final Z0_2 stateB;

    public GlobeFrameCallback(Object scene, Z0_2 stateA, Z0_2 stateB, int kind) {
        this.kind = kind;
        this.scene = scene;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public final Object invoke(Object scopeArg) {
        switch (this.kind) {
          case 0:
            {
                k0.d_2 scope = (k0.d_2) scopeArg;
                return GlobeKt.drawGlobeBehind((GlobeScene) this.scene, this.stateA, this.stateB, scope);
            }
          case 1:
            {
                // For kind 1 the fields are reinterpreted: scene and stateB are cast to e0_2 and
                // stateA to F_2, so the objects passed in must have those types.
                e0_2 arcT = (e0_2) this.stateB;
                f0.d_2 scope = (f0.d_2) scopeArg;
                return GlobeKt.buildGlobeDrawing((e0_2) this.scene, (F_2) this.stateA, arcT, scope);
            }
        }
        f0.d_2 scope = (f0.d_2) scopeArg;
        return PlanetKt.heroDrawWithCache((P.J) this.scene, this.stateA, this.stateB, scope);
    }
}
