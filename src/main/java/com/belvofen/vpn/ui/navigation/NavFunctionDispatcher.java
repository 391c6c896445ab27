/*
 * Single-argument function that routes its argument to one of twenty static helpers chosen by
 * kind. The helpers cover navigation transitions from VaiaNavHostKt, settings file selection,
 * session and profile helpers, JSON configuration, and the string and host-pin helpers of
 * ClientConfigValidator. The instance holds only kind, so a caller picks the behaviour once at
 * construction and can then reuse the object. Each case casts the argument to the type its helper
 * takes and returns the helper's result unchanged as Object.
 */
package com.belvofen.vpn.ui.navigation;

import functions.ComposeLambda1;

import serial.JsonBuilder;

import com.belvofen.vpn.core.config.ClientConfigValidator;
import com.belvofen.vpn.domain.model.VpnProfile;
import com.belvofen.vpn.domain.model.VpnSessionState;
import com.belvofen.vpn.ui.settings.SettingsScreenKt;
import com.belvofen.vpn.vpn.VpnControllerImpl;
import com.belvofen.vpn.vpn.autopilot.SmartRouteRanking;
import com.belvofen.vpn.vpn.config.XrayConfigGenerator;
import com.belvofen.vpn.vpn.service.LocalSocks;
import com.belvofen.vpn.vpn.service.VaiaVpnService;

import java.io.File;
import java.util.Map;

import pinning.HostPins;

import transition.NavTransitionScope;

// Single-argument function; kind selects which target it forwards to.
public final class NavFunctionDispatcher implements ComposeLambda1 {
    public final int kind;

    public NavFunctionDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        // Shared result holder for every branch; its name fits case 0 only, and each case assigns
        // it and returns it at once.
        Object slideExitTransition;
        // Kinds 0 to 7 except 3 expect a NavTransitionScope; 3 expects an Integer, 8 a File, 9 a
        // VpnSessionState, 10 and 13 a VpnProfile, 11 a JsonBuilder, 14, 16 and 17 a String, 15 a
        // HostPins and 18 a Map.Entry.
        switch (this.kind) {
            case 0:
                slideExitTransition = VaiaNavHostKt.slideExitTransition((NavTransitionScope) p0);
                return slideExitTransition;
            case 1:
                slideExitTransition = VaiaNavHostKt.subtleFadeScaleEnterTransition((NavTransitionScope) p0);
                return slideExitTransition;
            case 2:
                slideExitTransition = VaiaNavHostKt.scaleExitTransition((NavTransitionScope) p0);
                return slideExitTransition;
            case 3:
                slideExitTransition = VaiaNavHostKt.scaleDurationByThird((Integer) p0);
                return slideExitTransition;
            case 4:
                slideExitTransition = VaiaNavHostKt.fadeScaleEnterTransition((NavTransitionScope) p0);
                return slideExitTransition;
            case 5:
                slideExitTransition = VaiaNavHostKt.popExitFadeTransition((NavTransitionScope) p0);
                return slideExitTransition;
            case 6:
                slideExitTransition = VaiaNavHostKt.fadeEnterTransition((NavTransitionScope) p0);
                return slideExitTransition;
            case 7:
                slideExitTransition = VaiaNavHostKt.exitFadeTransition((NavTransitionScope) p0);
                return slideExitTransition;
            case 8:
                slideExitTransition = SettingsScreenKt.fileSelector((File) p0);
                return slideExitTransition;
            case 9:
                slideExitTransition = VpnControllerImpl.isConnected((VpnSessionState) p0);
                return slideExitTransition;
            case 10:
                slideExitTransition = SmartRouteRanking.sortOrderKey((VpnProfile) p0);
                return slideExitTransition;
            case 11:
                slideExitTransition = XrayConfigGenerator.configurePrettyJson((JsonBuilder) p0);
                return slideExitTransition;
            case 12:
                slideExitTransition = ((LocalSocks.Companion) null).byteToHex((Byte) p0);
                return slideExitTransition;
            case 13:
                slideExitTransition = VaiaVpnService.describeProfile((VpnProfile) p0);
                return slideExitTransition;
            case 14:
                // Kind 14 with " a ", for instance, passes the string straight to trimValue; this
                // class does no string handling itself.
                slideExitTransition = ClientConfigValidator.trimValue((String) p0);
                return slideExitTransition;
            case 15:
                slideExitTransition = ClientConfigValidator.pairKey((HostPins) p0);
                return slideExitTransition;
            case 16:
                slideExitTransition = ClientConfigValidator.normalizeDomain((String) p0);
                return slideExitTransition;
            case 17:
                slideExitTransition = ClientConfigValidator.stripTrailingSlash((String) p0);
                return slideExitTransition;
            case 18:
                slideExitTransition = ClientConfigValidator.normalizeEntry((Map.Entry) p0);
                return slideExitTransition;
            // Kind 19 and every value outside 0 to 18 land here, so new
            // NavFunctionDispatcher(25).invoke("x") reaches hasPins and throws ClassCastException
            // at the HostPins cast.
            default:
                slideExitTransition = ClientConfigValidator.hasPins((HostPins) p0);
                return slideExitTransition;
        }
    }
}
