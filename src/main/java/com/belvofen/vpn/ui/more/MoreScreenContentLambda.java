/*
 * Composable callback that replays a stored icon call, choosing by kind among the info chevron,
 * the thin back arrow, the thin chevron and the settings icon. All four targets take the same
 * argument list. So modifier, key, density, flags and extras are stored once and forwarded
 * unchanged, followed by the Composer and the unboxed changed value from each invoke.
 */
package com.belvofen.vpn.ui.more;

import functions.ComposeLambda2;

import runtime.Composer;

import ui.Modifier;

import com.belvofen.vpn.ui.profiles.ProfilesScreenKt;
import com.belvofen.vpn.ui.settings.SettingsScreenKt;

// Re-invokes one of several icon composables; kind selects which one.
public final class MoreScreenContentLambda implements ComposeLambda2 {
    public final int extras;
    public final int flags;
    public final int kind;
    public final Modifier modifier;
    /**
     * A long and a float carried to every target untouched; this class never reads or alters them
     * itself.
     */
    public final long key;
    public final float density;

    public MoreScreenContentLambda(Modifier modifier, long key, float density, int flags, int extras, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.key = key;
        this.density = density;
        this.flags = flags;
        this.extras = extras;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int flags;
        int extras;
        // Kinds 0, 1 and 2 pick a specific icon; any other value, for example 3 or -1, takes the
        // default and shows the settings icon.
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) composer;
                // A null changed argument throws NullPointerException here, before any target
                // runs.
                int intValue = ((Integer) changed).intValue();
                flags = this.flags;
                extras = this.extras;
                return InfoComponentsKt.invokeInfoChevron(this.modifier, this.key, this.density, flags, extras, composer2, intValue);
            case 1:
                Composer composer3 = (Composer) composer;
                int intValue2 = ((Integer) changed).intValue();
                flags = this.flags;
                extras = this.extras;
                return ProfilesScreenKt.showThinBackArrow(this.modifier, this.key, this.density, flags, extras, composer3, intValue2);
            case 2:
                Composer composer4 = (Composer) composer;
                int intValue3 = ((Integer) changed).intValue();
                flags = this.flags;
                extras = this.extras;
                return ProfilesScreenKt.showThinChevron(this.modifier, this.key, this.density, flags, extras, composer4, intValue3);
            default:
                Composer composer5 = (Composer) composer;
                int intValue4 = ((Integer) changed).intValue();
                flags = this.flags;
                extras = this.extras;
                return SettingsScreenKt.showSettingsIcon(this.modifier, this.key, this.density, flags, extras, composer5, intValue4);
        }
    }
}
