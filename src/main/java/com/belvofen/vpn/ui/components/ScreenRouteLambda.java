/*
 * Stores two objects, a modifier and two flag words for a two-argument callback, and the selector
 * routes it to one of ten screen or content functions. Most selectors treat the first object as a
 * back callback and the second as the screen's view model. Selectors 0, 3 and 6 instead hold
 * strings, a connection state or a callback. Three constructors fill the fields, and each selector
 * must match the constructor whose types its casts expect, or invoke throws ClassCastException.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.l_2;

import androidx.lifecycle.Z_2;

import b0.o;

import com.belvofen.vpn.domain.model.ConnectionState;
import com.belvofen.vpn.ui.diagnostics.ConnectionCheckScreenKt;
import com.belvofen.vpn.ui.diagnostics.ConnectionCheckViewModel;
import com.belvofen.vpn.ui.diagnostics.DiagnosticsScreenKt;
import com.belvofen.vpn.ui.diagnostics.DiagnosticsViewModel;
import com.belvofen.vpn.ui.home.HomeScreenKt;
import com.belvofen.vpn.ui.inbox.InboxScreenKt;
import com.belvofen.vpn.ui.inbox.InboxViewModel;
import com.belvofen.vpn.ui.more.InfoViewModel;
import com.belvofen.vpn.ui.more.StatsScreenKt;
import com.belvofen.vpn.ui.profiles.ProfilesScreenKt;
import com.belvofen.vpn.ui.profiles.ProfilesViewModel;
import com.belvofen.vpn.ui.settings.PremiumScreenKt;
import com.belvofen.vpn.ui.settings.PremiumViewModel;
import com.belvofen.vpn.ui.tunnel.TunnelScreenKt;
import com.belvofen.vpn.ui.tunnel.TunnelViewModel;

public final class ScreenRouteLambda implements e_2 {
    public final int selector;
    /**
     * A String for selectors 0, 3 and 6, and a B2.a_2 callback for every other selector.
     */
    public final Object first;
    public final o modifier;
    /**
     * A second String for selector 0, a ConnectionState for 3, an e_2 for 6, and a view model for
     * the rest.
     */
    public final Object second;
    public final int changedA;
    public final int changedB;

    @Override // B2.e_2
    public final Object invoke(Object obj, Object obj2) {
        // Cases 1, 2, 4, 5, 7, 8 and the default share one shape: callback, modifier, a typed view
        // model and then the flags. They differ only in which view model type the second field is
        // cast to.
        switch (selector) {
            case 0:
                l_2 composer = (l_2) obj;
                int changed = (Integer) obj2;
                // Both strings go before the modifier, so first and second must both have been
                // given Strings by the String constructor.
                return FoundationKt.foundationLabelContent((String) this.first, (String) this.second, this.modifier, this.changedA, this.changedB, composer, changed);
            case 1:
                l_2 composer2 = (l_2) obj;
                int changed2 = (Integer) obj2;
                int i10 = this.changedA;
                int i11 = this.changedB;
                // The generic view model stored by the constructor is narrowed here to
                // ConnectionCheckViewModel, and a view model of another type throws
                // ClassCastException.
                return ConnectionCheckScreenKt.connectionCheckScreenComposable((B2.a_2) this.first, this.modifier, (ConnectionCheckViewModel) this.second, i10, i11, composer2, changed2);
            case 2:
                l_2 composer3 = (l_2) obj;
                int changed3 = (Integer) obj2;
                int i12 = this.changedA;
                int i13 = this.changedB;
                return DiagnosticsScreenKt.recomposeDiagnosticsScreen((B2.a_2) this.first, this.modifier, (DiagnosticsViewModel) this.second, i12, i13, composer3, changed3);
            case 3:
                l_2 composer4 = (l_2) obj;
                int changed4 = (Integer) obj2;
                // The argument order is second, modifier, first, so the connection state leads and
                // the String follows the modifier, matching the dedicated constructor.
                return HomeScreenKt.statusLineUpdate((ConnectionState) this.second, this.modifier, (String) this.first, this.changedA, this.changedB, composer4, changed4);
            case 4:
                l_2 composer5 = (l_2) obj;
                int changed5 = (Integer) obj2;
                int i14 = this.changedA;
                int i15 = this.changedB;
                return InboxScreenKt.invokeInboxScreen((B2.a_2) this.first, this.modifier, (InboxViewModel) this.second, i14, i15, composer5, changed5);
            case 5:
                l_2 composer6 = (l_2) obj;
                int changed6 = (Integer) obj2;
                int i16 = this.changedA;
                int i17 = this.changedB;
                return StatsScreenKt.showStatsScreen((B2.a_2) this.first, this.modifier, (InfoViewModel) this.second, i16, i17, composer6, changed6);
            case 6:
                l_2 composer7 = (l_2) obj;
                int changed7 = (Integer) obj2;
                // The String constructor with selector 6 supplies the String and the e_2 passed in
                // before the modifier.
                return ProfilesScreenKt.showRemoteServerIcon((String) this.first, (e_2) this.second, this.modifier, this.changedA, this.changedB, composer7, changed7);
            case 7:
                l_2 composer8 = (l_2) obj;
                int changed8 = (Integer) obj2;
                int i18 = this.changedA;
                int i19 = this.changedB;
                return ProfilesScreenKt.showProfilesScreen((B2.a_2) this.first, this.modifier, (ProfilesViewModel) this.second, i18, i19, composer8, changed8);
            case 8:
                l_2 composer9 = (l_2) obj;
                int changed9 = (Integer) obj2;
                int i20 = this.changedA;
                int i21 = this.changedB;
                return PremiumScreenKt.premiumScreen((B2.a_2) this.first, this.modifier, (PremiumViewModel) this.second, i20, i21, composer9, changed9);
            default:
                l_2 composer10 = (l_2) obj;
                int changed10 = (Integer) obj2;
                int i22 = this.changedA;
                int i23 = this.changedB;
                // Selector 9, or any value outside 0 to 8, reaches the tunnel route and casts the
                // second field to TunnelViewModel.
                return TunnelScreenKt.tunnelScreenRoute((B2.a_2) this.first, this.modifier, (TunnelViewModel) this.second, i22, i23, composer10, changed10);
        }
    }

    /**
     * For the view model cases the selector is the last argument: (onBack, modifier, viewModel, a,
     * b, 7) opens the profiles screen with flags a and b.
     */
    public ScreenRouteLambda(B2.a_2 onBack, o modifier, Z_2 viewModel, int i10, int i11, int i12) {
        this.selector = i12;
        this.first = onBack;
        this.modifier = modifier;
        this.second = viewModel;
        this.changedA = i10;
        this.changedB = i11;
    }

    /**
     * Used for selectors 0 and 6, where the String sits in first and the other object in second.
     */
    public ScreenRouteLambda(String str, Object obj, o modifier, int i10, int i11, int i12) {
        this.selector = i12;
        this.first = str;
        this.second = obj;
        this.modifier = modifier;
        this.changedA = i10;
        this.changedB = i11;
    }

    /**
     * Fixes selector 3 and stores the connection state in second and the String in first, the
     * layout that case 3 reads.
     */
    public ScreenRouteLambda(ConnectionState connectionState, o modifier, String str, int i10, int i11) {
        this.selector = 3;
        this.second = connectionState;
        this.modifier = modifier;
        this.first = str;
        this.changedA = i10;
        this.changedB = i11;
    }
}
