/*
 * Packs a modifier, one payload object and two int flag words into a two-argument callback whose
 * selector chooses one of eight content functions. invoke casts its first argument to l_2 and
 * unboxes the second as an int, then passes both after the stored values. Which constructor is
 * used decides which field holds which value, so a selector only works with the field layout its
 * target function casts.
 */
package com.belvofen.vpn.ui.components;

import B2.e_2;

import P.Z0_2;
import P.l_2;

import b0.o;

import com.belvofen.vpn.ui.launch.LaunchPhase;
import com.belvofen.vpn.ui.launch.LaunchSplashKt;
import com.belvofen.vpn.ui.more.StatsScreenKt;
import com.belvofen.vpn.ui.settings.PremiumScreenKt;
import com.belvofen.vpn.ui.update.UpdateSettingsRowKt;
import com.belvofen.vpn.ui.update.UpdateViewModel;

import java.util.List;

public final class ComposeSwitchLambda implements e_2 {
    public final int selector;
    /**
     * Typed Object because selector 6 stores a List here rather than a modifier.
     */
    public final Object modifier;
    /**
     * The cast applied depends on the selector: e_2, B2.f_2, String, Z0_2, LaunchPhase, List,
     * B2.c_2 or UpdateViewModel.
     */
    public final Object payload;
    /**
     * Always forwarded unchanged as the first int after the stored objects; selector 6 places it
     * between the list and the callback.
     */
    public final int flags;
    public final int changedFlags;

    /**
     * The selector is the last argument here, so a call such as (modifier, payload, a, b, 1)
     * routes to foundationWithContent.
     */
    public ComposeSwitchLambda(o modifier, Object obj, int i10, int i11, int i12) {
        this.selector = i12;
        this.modifier = modifier;
        this.payload = obj;
        this.flags = i10;
        this.changedFlags = i11;
    }

    @Override // B2.e_2
    public final Object invoke(Object obj, Object obj2) {
        switch (selector) {
            case 0:
                l_2 composer = (l_2) obj;
                // Unboxing a null second argument would throw NullPointerException; the same holds
                // in every case below.
                int changed = (Integer) obj2;
                return ConfirmDialogKt.forwardDialogActions((o) this.modifier, (e_2) this.payload, this.flags, this.changedFlags, composer, changed);
            case 1:
                l_2 composer2 = (l_2) obj;
                int changed2 = (Integer) obj2;
                return FoundationKt.foundationWithContent((o) this.modifier, (B2.f_2) this.payload, this.flags, this.changedFlags, composer2, changed2);
            case 2:
                l_2 composer3 = (l_2) obj;
                int changed3 = (Integer) obj2;
                // Unlike cases 0 and 1, the payload is passed before the modifier, matching the
                // constructor that takes the object first.
                return FoundationKt.foundationTextContent((String) this.payload, (o) this.modifier, this.flags, this.changedFlags, composer3, changed3);
            case 3:
                l_2 composer4 = (l_2) obj;
                int changed4 = (Integer) obj2;
                return PremiumStatusCardKt.premiumStatusCardContent((Z0_2) this.payload, (o) this.modifier, this.flags, this.changedFlags, composer4, changed4);
            case 4:
                l_2 composer5 = (l_2) obj;
                int changed5 = (Integer) obj2;
                return LaunchSplashKt.launchSplashRestartable((LaunchPhase) this.payload, (o) this.modifier, this.flags, this.changedFlags, composer5, changed5);
            case 5:
                l_2 composer6 = (l_2) obj;
                int changed6 = (Integer) obj2;
                return StatsScreenKt.showTrafficSparkline((List) this.payload, (o) this.modifier, this.flags, this.changedFlags, composer6, changed6);
            case 6:
                l_2 composer7 = (l_2) obj;
                int changed7 = (Integer) obj2;
                // Here the modifier field is read as a List and the payload as a one-argument
                // callback, which matches only the four-argument constructor below.
                return PremiumScreenKt.tierTabs((List) this.modifier, this.flags, (B2.c_2) this.payload, this.changedFlags, composer7, changed7);
            default:
                l_2 composer8 = (l_2) obj;
                int changed8 = (Integer) obj2;
                // Selector 7, or any value outside 0 to 6, reaches the update settings row with
                // the payload cast to UpdateViewModel.
                return UpdateSettingsRowKt.recomposeUpdateSettingsRow((o) this.modifier, (UpdateViewModel) this.payload, this.flags, this.changedFlags, composer8, changed8);
        }
    }

    /**
     * Fixes the selector at 6 and stores the list in the modifier field, so tierTabs receives the
     * list, an int, the callback and another int in that order.
     */
    public ComposeSwitchLambda(List list, int i10, B2.c_2 onChange, int i11) {
        this.selector = 6;
        this.modifier = list;
        this.flags = i10;
        this.payload = onChange;
        this.changedFlags = i11;
    }

    /**
     * Takes the same values as the first constructor with the object first. Both constructors fill
     * identical fields, so only the selector decides how they are read.
     */
    public ComposeSwitchLambda(Object obj, o modifier, int i10, int i11, int i12) {
        this.selector = i12;
        this.payload = obj;
        this.modifier = modifier;
        this.flags = i10;
        this.changedFlags = i11;
    }
}
