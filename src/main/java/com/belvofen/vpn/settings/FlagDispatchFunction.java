/*
 * Wraps two kinds of one-argument callback in a single Function1 that holds a boolean flag and a
 * payload. The chosen constructor fixes kind, and invoke casts its argument to the type that kind
 * needs before forwarding the call.
 */
package com.belvofen.vpn.settings;

import P.Z0_2;

import com.belvofen.vpn.ui.components.FoundationKt;

import i0.A_2;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Диспетчер лямбд с флагом: вызов invoke(p0) передаётся статическому методу, выбранному по kind.
 */
public final class FlagDispatchFunction implements Function1 {
    public final int kind;
    public final boolean flag;
    public final Object payload;

    /**
     * Sets kind 1: payload holds the Z0_2 state that the default branch of invoke uses.
     */
    public FlagDispatchFunction(Z0_2 state, boolean z) {
        this.kind = 1;
        this.payload = state;
        this.flag = z;
    }

    /**
     * Sets kind 0: payload is a String, later passed with the flag and the Map argument.
     */
    public FlagDispatchFunction(String str, boolean z) {
        this.kind = 0;
        this.flag = z;
        this.payload = str;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                {
                    Map map = (Map) p0;
                    return SettingsRepositoryImpl.updateTelegramLink(this.flag, (String) this.payload, map);
                }
            // Every kind other than 0 lands here; an argument of the wrong type fails at the cast
            // with ClassCastException.
            default:
                {
                    A_2 receiver = (A_2) p0;
                    return FoundationKt.applyStateFlag((Z0_2) this.payload, this.flag, receiver);
                }
        }
    }
}
