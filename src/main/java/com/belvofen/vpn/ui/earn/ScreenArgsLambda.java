/*
 * Captures a payload, a flag, a function and an int so that one class can serve as the
 * two-argument composable callback for a history row, a profiles header, a menu option or a tunnel
 * option row. The three constructors fill the same fields in different argument orders, and invoke
 * casts the fields back to the types the chosen target expects.
 */
package com.belvofen.vpn.ui.earn;

import B2.Function0;
import B2.Function1;
import B2.Function2;

import P.Composer;

import com.belvofen.vpn.domain.model.TimeCreditEntry;
import com.belvofen.vpn.ui.profiles.ProfilesScreenKt;
import com.belvofen.vpn.ui.tunnel.TunnelScreenKt;

/**
 * Shared composable callback; {@code mode} selects which screen function is invoked.
 */
public final class ScreenArgsLambda implements Function2 {
    public final int mode;
    /**
     * Holds either a Function0 or a Function1, and each mode casts it back.
     */
    public final o2.Function state;
    public final Object payload;
    public final boolean flag;
    public final int level;

    /**
     * Modes 0 and 2 are reached only through this constructor, since the caller chooses the mode.
     */
    public ScreenArgsLambda(final Object payload, final boolean flag, final Function0 state, final int level, final int mode) {
        this.mode = mode;
        this.payload = payload;
        this.flag = flag;
        this.state = state;
        this.level = level;
    }

    /**
     * Always sets mode 1: onClose goes into state and icon into payload.
     */
    public ScreenArgsLambda(final Function0 onClose, final Function0 icon, final boolean show, final int level) {
        this.mode = 1;
        this.state = onClose;
        this.payload = icon;
        this.flag = show;
        this.level = level;
    }

    /**
     * Always sets mode 3, so invoke falls to the default branch, the tunnel option row, with key
     * as payload and selectedKey as state.
     */
    public ScreenArgsLambda(final String key, final Function1 selectedKey, final boolean selected, final int level) {
        this.mode = 3;
        this.payload = key;
        this.state = selectedKey;
        this.flag = selected;
        this.level = level;
    }

    @Override
    public final Object invoke(final Object arg1, final Object arg2) {
        switch (mode) {
            case 0: return EarnScreenKt.showHistoryRow((TimeCreditEntry)payload, flag, (Function0)state, level, (Composer)arg1, (Integer)arg2);
            case 1: return ProfilesScreenKt.showProfilesHeader((Function0)state, (Function0)payload, flag, level, (Composer)arg1, (Integer)arg2);
            case 2: return ProfilesScreenKt.showMenuOption((String)payload, flag, (Function0)state, level, (Composer)arg1, (Integer)arg2);
            default: return TunnelScreenKt.tunnelOptionRowUpdate((String)payload, (Function1)state, flag, level, (Composer)arg1, (Integer)arg2);
        }
    }
}
