/*
 * Couples a String with a kind code in one Function1. Kinds 0 and 1 treat the argument as a Map
 * and send it with the text to SettingsRepositoryImpl. Kind 2 and all others treat the argument as
 * a u_2 for ConnectButtonKt.
 */
package com.belvofen.vpn.settings;

import G0.u_2;

import com.belvofen.vpn.ui.components.ConnectButtonKt;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Диспетчер лямбд: вызов invoke(p0) передаётся статическому методу, выбранному по kind.
 */
public final class SettingsDispatchFunction implements Function1 {
    public final int kind;
    public final String text;

    public SettingsDispatchFunction(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                return SettingsRepositoryImpl.updateLastGoodRoute(this.text, (Map) p0);
            case 1:
                return SettingsRepositoryImpl.confirmUserId(this.text, (Map) p0);
            case 2:
                return ConnectButtonKt.applyPremiumSemantics(this.text, (u_2) p0);
            // Covers kind 3 and every unexpected code, including negative ones.
            default:
                return ConnectButtonKt.applyInboxSemantics(this.text, (u_2) p0);
        }
    }
}
