/*
 * Stores two objects, a boolean and two flag words for a two-argument callback whose selector
 * picks a toggle, switch, inbox row or nav host function. Three constructors fill the same fields
 * in different orders, and two of them fix the selector. The casts in invoke then decide what each
 * field must hold.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import I1.D_2;

import P.l_2;

import b0.o;

import com.belvofen.vpn.settings.LocalInboxItem;
import com.belvofen.vpn.ui.inbox.InboxScreenKt;
import com.belvofen.vpn.ui.navigation.VaiaNavHostKt;

public final class NavContentLambda implements e_2 {
    public final int selector;
    /**
     * Holds a String, a one-argument callback, a LocalInboxItem or a D_2, depending on the
     * selector.
     */
    public final Object item;
    public final boolean enabled;
    /**
     * Despite its name, this holds a modifier for selectors 0 and 1 and a no-argument callback for
     * selectors 2 and 3.
     */
    public final Object onClick;
    public final int changedA;
    public final int changedB;

    @Override // B2.e_2
    public final Object invoke(Object obj, Object obj2) {
        // 0 and 2 pass item, onClick and then enabled; 1 and 3 put enabled before or between the
        // objects, matching the order of their target functions.
        switch (selector) {
            case 0:
                l_2 composer = (l_2) obj;
                int changed = (Integer) obj2;
                int i10 = this.changedA;
                int i11 = this.changedB;
                return FoundationKt.foundationToggleContent((String) this.item, (o) this.onClick, this.enabled, i10, i11, composer, changed);
            case 1:
                l_2 composer2 = (l_2) obj;
                int changed2 = (Integer) obj2;
                int i12 = this.changedA;
                int i13 = this.changedB;
                return FoundationKt.foundationSwitchContent(this.enabled, (B2.c_2) this.item, (o) this.onClick, i12, i13, composer2, changed2);
            case 2:
                l_2 composer3 = (l_2) obj;
                int changed3 = (Integer) obj2;
                int i14 = this.changedA;
                int i15 = this.changedB;
                return InboxScreenKt.invokeInboxRow((LocalInboxItem) this.item, (B2.a_2) this.onClick, this.enabled, i14, i15, composer3, changed3);
            default:
                l_2 composer4 = (l_2) obj;
                int changed4 = (Integer) obj2;
                int i16 = this.changedA;
                int i17 = this.changedB;
                // Selector 3, or any value outside 0 to 2, casts item to D_2.
                return VaiaNavHostKt.navHostRecompose((D_2) this.item, this.enabled, (B2.a_2) this.onClick, i16, i17, composer4, changed4);
        }
    }

    /**
     * Fixes selector 1, so the callback goes into item and the modifier into onClick, and invoke
     * casts them back to B2.c_2 and o.
     */
    public NavContentLambda(boolean z, B2.c_2 onChange, o modifier, int i10, int i11) {
        this.selector = 1;
        this.enabled = z;
        this.item = onChange;
        this.onClick = modifier;
        this.changedA = i10;
        this.changedB = i11;
    }

    /**
     * Fixes selector 3 for the nav host case, keeping the D_2 in item and the callback in onClick.
     */
    public NavContentLambda(D_2 navController, boolean z, B2.a_2 onClick, int i10, int i11) {
        this.selector = 3;
        this.item = navController;
        this.enabled = z;
        this.onClick = onClick;
        this.changedA = i10;
        this.changedB = i11;
    }

    /**
     * The general form with the selector last, used for selectors 0 and 2, where obj becomes item
     * and obj2 becomes onClick.
     */
    public NavContentLambda(Object obj, Object obj2, boolean z, int i10, int i11, int i12) {
        this.selector = i12;
        this.item = obj;
        this.onClick = obj2;
        this.enabled = z;
        this.changedA = i10;
        this.changedB = i11;
    }
}
