/*
 * Composable callback for either a country flag or the server tabs, where kind is fixed by the
 * constructor used rather than passed in. The source and target fields are Object so one class can
 * hold both shapes. invoke casts them back according to kind, then forwards the stored index and
 * flags and the per-call Composer and changed value.
 */
package com.belvofen.vpn.ui.profiles;

import functions.ComposeLambda1;

import functions.ComposeLambda2;

import runtime.Composer;

import ui.Modifier;

import java.util.List;

// Re-invokes the country flag or the server tabs composable; kind selects which one.
public final class ProfilesScreenContentLambda implements ComposeLambda2 {
    public final int flags;
    public final int index;
    public final int kind;
    public final Object source;
    public final Object target;

    /**
     * Sets kind 0, so source holds the FlagArt and target the Modifier.
     */
    public ProfilesScreenContentLambda(FlagArt flagArt, Modifier modifier, int index, int flags) {
        this.kind = 0;
        this.source = flagArt;
        this.target = modifier;
        this.index = index;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) composer;
                int intValue = ((Integer) changed).intValue();
                int i = this.index;
                int flags = this.flags;
                return ProfilesScreenKt.showCountryFlag((FlagArt) this.source, (Modifier) this.target, i, flags, composer2, intValue);
            default:
                Composer composer3 = (Composer) composer;
                int intValue2 = ((Integer) changed).intValue();
                return ProfilesScreenKt.showServerTabs((List) this.source, this.index, (ComposeLambda1) this.target, this.flags, composer3, intValue2);
        }
    }

    /**
     * Sets kind 1, with source the tab list and target the selection callback; kind can therefore
     * only be 0 or 1.
     */
    public ProfilesScreenContentLambda(List list, int index, ComposeLambda1 callback, int flags) {
        this.kind = 1;
        this.source = list;
        this.index = index;
        this.target = callback;
        this.flags = flags;
    }
}
