/*
 * Packs a captured long and a kind code into one Function1, so a single class serves many
 * callbacks. invoke switches on kind and passes the long plus the argument to a static method.
 * Kinds 0 to 2 expect a Long and go to SettingsRepositoryImpl. Kinds 3 to 9 expect a k0.d_2 and go
 * to static methods in several UI files. Any other kind goes to VpnControllerImpl with a
 * VpnSessionState.
 */
package com.belvofen.vpn.settings;

import com.belvofen.vpn.domain.model.VpnSessionState;
import com.belvofen.vpn.ui.more.InfoComponentsKt;
import com.belvofen.vpn.ui.more.StatsScreenKt;
import com.belvofen.vpn.ui.profiles.ProfilesScreenKt;
import com.belvofen.vpn.ui.settings.SettingsScreenKt;
import com.belvofen.vpn.ui.update.UpdateSettingsRowKt;
import com.belvofen.vpn.vpn.VpnControllerImpl;

import kotlin.jvm.functions.Function1;

/**
 * Диспетчер лямбд с параметром long: вызов invoke(p0) передаётся статическому методу, выбранному по kind.
 */
public final class LongParamDispatchFunction implements Function1 {
    public final int kind;
    public final long value;

    /**
     * The parameters are value then kind. A pair of ints such as (2, 5) compiles and means value 2
     * with kind 5, so the call routes to case 5.
     */
    public LongParamDispatchFunction(long value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                {
                    // Unboxing here means a null argument throws NullPointerException and a
                    // non-Long argument throws ClassCastException.
                    long longValue = (Long) p0;
                    return SettingsRepositoryImpl.consumeDailyMillis(this.value, longValue);
                }
            case 1:
                {
                    long longValue = (Long) p0;
                    return SettingsRepositoryImpl.consumePackMillis(this.value, longValue);
                }
            case 2:
                {
                    long longValue = (Long) p0;
                    return SettingsRepositoryImpl.consumeTrafficBytes(this.value, longValue);
                }
            case 3:
                return InfoComponentsKt.invokeInfoChevronCanvas(this.value, (k0.d_2) p0);
            case 4:
                return InfoComponentsKt.invokeInfoGlyphDrawBehind(this.value, (k0.d_2) p0);
            case 5:
                return StatsScreenKt.drawStatusGlow(this.value, (k0.d_2) p0);
            case 6:
                return ProfilesScreenKt.drawThinChevron(this.value, (k0.d_2) p0);
            case 7:
                return ProfilesScreenKt.drawThinBackArrowCanvas(this.value, (k0.d_2) p0);
            case 8:
                return SettingsScreenKt.drawSettingsCanvas(this.value, (k0.d_2) p0);
            case 9:
                return UpdateSettingsRowKt.drawThinChevron(this.value, (k0.d_2) p0);
            // Every kind above 9, and any negative kind, reaches this branch, so an unknown code
            // is never rejected.
            default:
                return VpnControllerImpl.isConnectedSince(this.value, (VpnSessionState) p0);
        }
    }
}
