package com.belvofen.vpn.ui.profiles;

import functions.Clock;

// Supplies a default value of the profiles screen; kind selects which one.
public final class ProfilesDefaultsProvider implements Clock {
    public final int kind;

    public ProfilesDefaultsProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 remembers the tab index and 1 gives the default autopilot callback. Every other
        // value gives the default select callback.
        switch (this.kind) {
            case 0:
                return ProfilesScreenKt.rememberTabIndex();
            case 1:
                return ProfilesViewModel.defaultAutopilotCallback();
            default:
                return ProfilesViewModel.defaultSelectCallback();
        }
    }
}
