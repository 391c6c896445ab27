/*
 * No-argument callback over one MutableState: kind 0 toggles the sort menu and any other kind
 * hides it. Two instances built on the same state therefore act on one menu.
 */
package com.belvofen.vpn.ui.profiles;

import functions.Clock;

import runtime.MutableState;

// Sort menu action on a mutable state; kind selects which one runs.
public final class ProfilesScreenAction implements Clock {
    public final int kind;
    public final MutableState state;

    public ProfilesScreenAction(MutableState mutableState, int kind) {
        this.kind = kind;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ProfilesScreenKt.toggleSortMenu(this.state);
            default:
                return ProfilesScreenKt.hideSortMenu(this.state);
        }
    }
}
