/*
 * No-argument callback over one ProfilesViewModel, calling a ProfilesScreenKt helper by kind. Kind
 * 0 enables autopilot, kind 1 refreshes servers, and any other kind, such as 2, re-pings all
 * servers.
 */
package com.belvofen.vpn.ui.profiles;

import functions.Clock;

// Profiles view model action; kind selects which one runs.
public final class ProfilesViewModelAction implements Clock {
    public final int kind;
    public final ProfilesViewModel model;

    public ProfilesViewModelAction(ProfilesViewModel profilesViewModel, int kind) {
        this.kind = kind;
        this.model = profilesViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ProfilesScreenKt.enableAutopilot(this.model);
            case 1:
                return ProfilesScreenKt.refreshServers(this.model);
            default:
                return ProfilesScreenKt.repingAll(this.model);
        }
    }
}
