/*
 * Captures the arguments of one of seven screen or component calls plus a kind tag, and replays
 * that call when invoke receives a composer and an integer flag. Each constructor fixes or accepts
 * the kind and fills the shared fields, so one field holds different types for different kinds.
 * Invoke switches on kind, casts the fields back and forwards them, with the stored changed and
 * changedFlags, to one static function in BlockedScreenKt, BottomNavKt, FoundationKt,
 * EarnScreenKt, MoreScreenKt or ForceUpdateScreenKt. The constructor used and the kind must agree,
 * because invoke relies on those casts.
 */
package com.belvofen.vpn.ui.account;

import B2.c_2;
import B2.e_2;

import P.l_2;

import b0.o;

import com.belvofen.vpn.ui.components.BottomNavKt;
import com.belvofen.vpn.ui.components.FoundationKt;
import com.belvofen.vpn.ui.earn.EarnScreenKt;
import com.belvofen.vpn.ui.earn.EarnViewModel;
import com.belvofen.vpn.ui.more.MoreScreenKt;
import com.belvofen.vpn.ui.update.ForceUpdateScreenKt;
import com.belvofen.vpn.ui.update.UpdateViewModel;

import java.util.List;

public final class AccountScreenComposable implements e_2 {

    /**
     * Picks the branch in invoke: 0 blocked screen, 1 bottom bar, 2 labeled content, 3 labeled
     * icon action, 4 earn screen, 5 more screen, and any other value the force update screen. Only
     * the constructor that takes kind explicitly can produce 3 or a value outside 0 to 5.
     */
    public final int kind;

    public final Object label;

    /**
     * Read back as B2.a_2 in most branches but cast to c_2 for kind 1.
     */
    public final o2.e_2 content;

    /**
     * Despite its name, holds a String for kind 0, a List for kind 1 and an e_2 for kind 2; for
     * other kinds it is an o0.e_2, an EarnViewModel, a B2.a_2 or an UpdateViewModel, cast by the
     * branch that reads it.
     */
    public final Object viewModel;

    public final o modifier;

    /**
     * Stored as given and passed as the two int arguments just before the composer in every
     * branch.
     */
    public final int changed;

    public final int changedFlags;

    public AccountScreenComposable(String label, B2.a_2 content, e_2 viewModel, o modifier, int changed, int changedFlags) {
        this.kind = 2;
        this.label = label;
        this.content = content;
        this.viewModel = viewModel;
        this.modifier = modifier;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    /**
     * Invoke casts viewModel to o0.e_2 for kind 3 and to UpdateViewModel for any kind outside 0 to
     * 5, so a mismatched object is not caught here but fails with ClassCastException when invoke
     * runs.
     */
    public AccountScreenComposable(String label, B2.a_2 content, o modifier, Object viewModel, int changed, int changedFlags, int kind) {
        this.kind = kind;
        this.label = label;
        this.content = content;
        this.modifier = modifier;
        this.viewModel = viewModel;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    /**
     * The first B2.a_2 becomes content and the second becomes label, which is the order
     * EarnScreenKt receives them in case 4.
     */
    public AccountScreenComposable(B2.a_2 content, B2.a_2 label, o modifier, EarnViewModel viewModel, int changed, int changedFlags) {
        this.kind = 4;
        this.content = content;
        this.label = label;
        this.modifier = modifier;
        this.viewModel = viewModel;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    public AccountScreenComposable(B2.a_2 content, B2.a_2 label, B2.a_2 viewModel, o modifier, int changed, int changedFlags) {
        this.kind = 5;
        this.content = content;
        this.label = label;
        this.viewModel = viewModel;
        this.modifier = modifier;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    public AccountScreenComposable(String label, String viewModel, B2.a_2 content, o modifier, int changed, int changedFlags) {
        this.kind = 0;
        this.label = label;
        this.viewModel = viewModel;
        this.content = content;
        this.modifier = modifier;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    public AccountScreenComposable(List viewModel, String label, c_2 content, o modifier, int changed, int changedFlags) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.label = label;
        this.content = content;
        this.modifier = modifier;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.kind) {
          case 0:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                int changed = this.changed;
                int changedFlags = this.changedFlags;
                return BlockedScreenKt.restartBlockedScreen((String) this.label, (String) this.viewModel, (B2.a_2) this.content, this.modifier, changed, changedFlags, composer, intValue);
            }
          case 1:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                int changed = this.changed;
                int changedFlags = this.changedFlags;
                return BottomNavKt.restartVaiaBottomBar((List) this.viewModel, (String) this.label, (c_2) this.content, this.modifier, changed, changedFlags, composer, intValue);
            }
          case 2:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                int changed = this.changed;
                int changedFlags = this.changedFlags;
                return FoundationKt.restartLabeledContent((String) this.label, (B2.a_2) this.content, (e_2) this.viewModel, this.modifier, changed, changedFlags, composer, intValue);
            }
          case 3:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                int changed = this.changed;
                int changedFlags = this.changedFlags;
                return FoundationKt.restartLabeledIconAction((String) this.label, (B2.a_2) this.content, this.modifier, (o0.e_2) this.viewModel, changed, changedFlags, composer, intValue);
            }
          case 4:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                int changed = this.changed;
                int changedFlags = this.changedFlags;
                return EarnScreenKt.restartEarnScreen((B2.a_2) this.content, (B2.a_2) this.label, this.modifier, (EarnViewModel) this.viewModel, changed, changedFlags, composer, intValue);
            }
          case 5:
            {
                l_2 composer = (l_2) composerArg;
                int intValue = (Integer) flagsArg;
                int changed = this.changed;
                int changedFlags = this.changedFlags;
                return MoreScreenKt.restartMoreScreen((B2.a_2) this.content, (B2.a_2) this.label, (B2.a_2) this.viewModel, this.modifier, changed, changedFlags, composer, intValue);
            }
        }
        l_2 composer = (l_2) composerArg;
        int intValue = (Integer) flagsArg;
        int changed = this.changed;
        int changedFlags = this.changedFlags;
        // Reached only for kinds outside 0 to 5, which only the explicit-kind constructor can set.
        return ForceUpdateScreenKt.restartForceUpdateScreen((String) this.label, (B2.a_2) this.content, this.modifier, (UpdateViewModel) this.viewModel, changed, changedFlags, composer, intValue);
    }
}
