/*
 * Maps a VpnProfile argument to the result of profileKey; it holds no state, so one instance can
 * serve every list item.
 */
package com.belvofen.vpn.ui.profiles;

import functions.ComposeLambda1;

import com.belvofen.vpn.domain.model.VpnProfile;

public final class ProfilesProfileClickHandler implements ComposeLambda1 {
    @Override
    public final Object invoke(Object profile) {
        Object profileKey;
        profileKey = ProfilesScreenKt$ProfilesScreen$5$1$3$1.profileKey((VpnProfile) profile);
        return profileKey;
    }
}
