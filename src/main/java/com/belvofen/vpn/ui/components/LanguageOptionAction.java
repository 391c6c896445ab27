/*
 * A zero-argument action that applies a stored callback or view to a stored value. Kind 0 selects
 * a LanguageOption, kind 1 selects a NavTab through BottomNavKt, and any other kind runs
 * ConnectButtonKt.performHapticClick with a View and a B2.a_2.
 */
package com.belvofen.vpn.ui.components;

import android.view.View;

public final class LanguageOptionAction implements B2.a_2 {

    public final int kind;

    public final Object first;

    public final Object second;

    /**
     * Note that kind sits between first and second in the parameter list.
     */
    public LanguageOptionAction(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
          case 0:
            {
                LanguageOption option = (LanguageOption) this.second;
                return LanguagePickerDialogKt$LanguagePickerDialog$1.selectLanguage((B2.c_2) this.first, option);
            }
          case 1:
            {
                NavTab tab = (NavTab) this.second;
                return BottomNavKt.invokeTabSelect((B2.c_2) this.first, tab);
            }
        }
        return ConnectButtonKt.performHapticClick((View) this.first, (B2.a_2) this.second);
    }
}
